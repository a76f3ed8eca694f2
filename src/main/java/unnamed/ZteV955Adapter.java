/*
 * Uses "mode_id" as the sub-type extra name and shifts CALL ids by one between system and native
 * numbering.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class ZteV955Adapter extends TelephonyAdapter {


	@Override
	public String getSubTypeExtraName() {
		return "mode_id";
	}

	@Override
	public int toNativeSubId(SysIdType client, int subfeatureId) {
		switch (client) {
			// For CALL, 1-based ids become 0-based, so 2 maps to 1. Other types are handled by the
			// base adapter.
			case CALL:
				return subfeatureId - 1;
		}
		return super.toNativeSubId(client, subfeatureId);
	}

	@Override
	public int fromNativeSubId(SysIdType client, int subfeatureId) {
		switch (client) {
			// For CALL, a native 0-based id becomes 1-based, so 0 maps to 1.
			case CALL:
				return subfeatureId + 1;
		}
		return super.fromNativeSubId(client, subfeatureId);
	}
}
