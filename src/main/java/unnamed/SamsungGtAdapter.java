/*
 * Overrides three extra names so that they use "sim_id" or "simId" keys.
 */
package unnamed;

class SamsungGtAdapter extends TelephonyAdapter {
	@Override
	public String getSubTypeExtraName() {
		return "sim_id";
	}

	@Override
	public String getSubscriptionExtraName() {

		return "simId";
	}

	@Override
	public String getSubIdExtraName() {
		return "sim_id";
	}
}
