/*
 * Decides whether the device is the Samsung dual-SIM platform that SimSlotPhoneCard serves: the
 * second slot has its own "phone2" telephony and "isms2" SMS services.
 */
package unnamed;

import android.content.Context;
import android.os.ServiceManager;

public class SamsungDetector extends PlatformDetector {

	public SamsungDetector() {
		super();
	}

	/*
	 * 返回值: 1 支持, -1 未知
	 */
	@Override
	public int detect(Context context) {
		if (ServiceManager.checkService("phone2") != null
				&& ServiceManager.checkService("isms2") != null) {
			return 1;
		}
		return -1;
	}
}
