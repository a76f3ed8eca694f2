/*
 * Overrides only the adapter's sub-type extra name, setting it to "simtype".
 */
package unnamed;

class KtouchW619Adapter extends TelephonyAdapter {

	@Override
	public String getSubTypeExtraName() {
		return "simtype";
	}
}
