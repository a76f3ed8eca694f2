/*
 * Reports "subtype" as the subtype extra name, keeping every other base adapter mapping unchanged.
 */
package unnamed;

class U9SubtypeAdapter extends TelephonyAdapter {

    U9SubtypeAdapter() {
    }

    @Override
    public String getSubTypeExtraName() {
        return "subtype";
    }

}
