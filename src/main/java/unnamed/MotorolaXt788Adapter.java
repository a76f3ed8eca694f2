/*
 * Overrides the adapter's subscription extra name and subscription key name.
 */
package unnamed;

class MotorolaXt788Adapter extends TelephonyAdapter {
	@Override
	public String getSubscriptionExtraName() {
		return "Subscription";
	}

	@Override
	public String getSubscriptionKeyName() {
		return "sub_id";
	}
}
