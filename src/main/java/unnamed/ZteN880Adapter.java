/*
 * For CALL ids this maps system numbering to native numbering with an offset of 1. It also
 * overrides the mode and subscription extra names.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class ZteN880Adapter extends TelephonyAdapter {

	@Override
	public String getSubTypeExtraName() {
		return "mode_id";
	}

	@Override
	public int toNativeSubId(SysIdType client, int subscription) {
		switch (client) {
			// A CALL id that is 1-based becomes 0-based, so 2 becomes 1. Other types defer to the
			// base adapter.
			case CALL:
				return subscription - 1;
		}
		return super.toNativeSubId(client, subscription);
	}

	@Override
	public int fromNativeSubId(SysIdType client, int subscription) {
		switch (client) {
			// For CALL, native 0 maps back to 1.
			case CALL:
				return subscription + 1;
		}
		return super.fromNativeSubId(client, subscription);
	}

	@Override
	public String getSubscriptionExtraName() {
		return "Subscription";
	}

	@Override
	public String getSubscriptionKeyName() {
		return "sub_id";
	}
}
