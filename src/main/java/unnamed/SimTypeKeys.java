/*
 * Overrides only the adapter's sub-type extra name, setting it to "simtype".
 */
package unnamed;

class SimTypeKeys extends TelephonyAdapter {

	@Override
	public String getSubTypeExtraName() {
		return "simtype";
	}
}
