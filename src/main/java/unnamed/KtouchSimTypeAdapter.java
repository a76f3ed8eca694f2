/*
 * Shifts CALL-type ids down by one when converting to native and back up by one when converting
 * from native, for example CALL id 1 maps to native 0. Other id types pass through unchanged, and
 * the subtype extra is named "simtype".
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class KtouchSimTypeAdapter extends TelephonyAdapter {

	KtouchSimTypeAdapter() {
    }

	@Override
	public int toNativeSubId(SysIdType simType, int subId) {
		if (simType.equals(SysIdType.CALL)) {
			return subId - 1;
		} else {
			return subId;
		}
	}

	@Override
	public int fromNativeSubId(SysIdType idType, int nativeSubId) {
		if (idType.equals(SysIdType.CALL)) {
			return nativeSubId + 1;
		} else {
			return nativeSubId;
		}
    }

	@Override
	public String getSubTypeExtraName() {
		return "simtype";
	}
}
