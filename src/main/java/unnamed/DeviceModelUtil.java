/*
 * Model checks for the per-device rules of the dual-SIM layer.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

public class DeviceModelUtil {

	/**
	 * True when Build.MODEL is one of the given models. Case and surrounding spaces are ignored,
	 * as in TelephonyAdapter's brand checks; an empty model matches nothing.
	 */
	public static boolean isModel(String... models) {
		String model = Build.MODEL;
		if (TextUtils.isEmpty(model)) {
			return false;
		}
		model = model.toLowerCase().trim();
		for (String m : models) {
			if (model.equals(m.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
