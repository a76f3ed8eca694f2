/*
 * Overrides only the adapter's sub-type extra name, setting it to "sim_slot_type".
 */
package unnamed;

class LenovoA765Adapter extends TelephonyAdapter {
	@Override
	public String getSubTypeExtraName() {
		return "sim_slot_type";
	}
}
