/*
 * Reports "subtype" as the subtype extra name, keeping every other base adapter mapping unchanged.
 */
package unnamed;

class EG950SubtypeAdapter extends TelephonyAdapter {

    EG950SubtypeAdapter() {
    }

    @Override
    public String getSubTypeExtraName() {
        return "subtype";
    }

}
