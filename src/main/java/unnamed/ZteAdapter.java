/*
 * Shifts CALL-type ids by one between system and native numbering, and uses "mode_id" as the
 * sub-type extra name.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class ZteAdapter extends TelephonyAdapter {
	@Override
	public String getSubTypeExtraName() {
		return "mode_id";
	}

	@Override
	public int toNativeSubId(SysIdType id, int primarySubFeatureId) {
		// Only CALL ids are decremented, so system 1 becomes native 0. Other id types are returned
		// unchanged.
		if (id == SysIdType.CALL) {
			primarySubFeatureId = primarySubFeatureId - 1;
		}
		return primarySubFeatureId;
	}

	@Override
	public int fromNativeSubId(SysIdType id, int nativeSubId) {
		// This is the inverse of toNativeSubId for CALL: native 0 becomes 1.
		if (id == SysIdType.CALL) {
			nativeSubId++;
		}
		return nativeSubId;
	}
}
