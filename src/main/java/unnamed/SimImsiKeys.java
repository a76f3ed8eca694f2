/*
 * Overrides only the adapter's sub-type extra name, setting it to "sim_imsi".
 */
package unnamed;

class SimImsiKeys extends TelephonyAdapter {
	@Override
	public String getSubTypeExtraName() {
		return "sim_imsi";
	}
}
