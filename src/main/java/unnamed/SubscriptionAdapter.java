/*
 * Reports "subscription" as the subtype extra name and is chosen by getInstance for devices whose
 * brand is Huawei.
 */
package unnamed;

// sub_id 的key值为 "subscription"
class SubscriptionAdapter extends TelephonyAdapter {

	SubscriptionAdapter() {
	}

	@Override
	public String getSubTypeExtraName() {
		return "subscription";
	}

}
