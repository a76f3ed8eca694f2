/*
 * Maps CALL-type ids between system and native numbering with an offset of 3, and overrides the
 * sub-type extra name to "simtype".
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class KtouchW806Adapter extends TelephonyAdapter {

	@Override
	public int toNativeSubId(SysIdType type, int sysId) {
		// Only CALL ids are shifted, so system id 3 maps to native 0. Every other type passes
		// through unchanged.
		if (type.equals(SysIdType.CALL)) {
			sysId = sysId - 3;
		}
		return sysId;
	}

	@Override
	public int fromNativeSubId(SysIdType type, int nativeId) {
		int simid = nativeId;
		// This is the inverse of toNativeSubId, so native 1 becomes 4 for CALL.
		if (type.equals(SysIdType.CALL)) {
			simid = simid + 3;
		}

		return simid;
	}

	@Override
	public String getSubTypeExtraName() {
		return "simtype";
	}
}
