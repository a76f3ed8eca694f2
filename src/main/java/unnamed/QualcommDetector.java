/*
 * Decides whether the device is the Qualcomm multi-SIM platform that PhoneCardImpl serves: it
 * registers the "phone_msim" service whose ITelephonyMSim binder those cards call.
 */
package unnamed;

import android.content.Context;
import android.os.ServiceManager;

public class QualcommDetector extends PlatformDetector {

	public QualcommDetector() {
		super();
	}

	/*
	 * 返回值: 1 支持, -1 未知
	 */
	@Override
	public int detect(Context context) {
		// Without the service the answer is unknown, so the chain goes on to the next detector.
		return ServiceManager.checkService("phone_msim") != null ? 1 : -1;
	}
}
