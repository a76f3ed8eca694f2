/*
 * Decides whether the device is the platform MtkDetector covers. It first requires two hidden
 * TelephonyManager methods that take a slot argument, then lets a system property choose between
 * supported and unsupported.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * MTK方案识别器
 * 
 * 
 */
public class MtkDetector extends PlatformDetector {

    public MtkDetector() {
        super();
    }

    /*
     * 返回值: 1 支持, 2 不支持, -1 未知
     */
    @Override
    public int detect(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Method listenGemini = null;
        Method getDeviceIdGemini = null;
        try {
            // getDeclaredMethod checks only the runtime class itself and throws if a method is
            // missing, so a missing method ends in the catch below.
            listenGemini = telephony.getClass().getDeclaredMethod(
                    "listenGemini",
                    new Class[] {
                            PhoneStateListener.class, int.class, int.class});
            getDeviceIdGemini = telephony.getClass().getDeclaredMethod(
                    "getDeviceIdGemini", new Class[] {int.class});
            if (listenGemini != null && getDeviceIdGemini != null) {
                  // Boolean.parseBoolean is true only for "true" in any letter case, so an absent
                  // or empty property gives 2, not unknown.
                  boolean isGeminiSupport = Boolean
                  .parseBoolean(SystemProperties
                  .get("ro.mediatek.gemini_support"));
                return isGeminiSupport ? 1 : 2;
            }
        } catch (Exception e) {
        }
        // Any reflection or lookup failure is treated as unknown, so detectPlatform goes on to the
        // next detector.
        return -1;
    }
}
