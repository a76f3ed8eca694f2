/*
 * Overrides only the adapter's sub-type extra name, setting it to "sim_imsi".
 */
package unnamed;

class LenovoS680Adapter extends TelephonyAdapter {
	@Override
	public String getSubTypeExtraName() {
		return "sim_imsi";
	}
}
