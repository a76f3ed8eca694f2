/*
 * Decides whether the device is a dual-card platform of the kind HtcDetector covers. It checks the
 * manufacturer system property, then two hidden TelephonyManager methods, then the device model.
 * Each failed check gives -1 (unknown), so detectPlatform tries the next detector.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * htc方案识别器
 * 
 */
public class HtcDetector extends PlatformDetector {
    public HtcDetector() {
        super();
    }

    /*
     * 返回值: 1 支持, 2 不支持, -1 未知
     */
    @Override
    public int detect(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        // 匹配方法1
        String manufacturer = SystemProperties.get("ro.product.manufacturer");
        // A missing or empty manufacturer property means unknown rather than unsupported.
        if (TextUtils.isEmpty(manufacturer)) {
            return -1;
        }
        // Lower-casing and trimming let upper-case or space-padded property values still match the
        // literal.
        manufacturer = manufacturer.toLowerCase().trim();
        if (!"htc".equals(manufacturer)) {
            return -1;
        }
        // 匹配方法2
        try {
            Class clazz = telephony.getClass();
            // 是否有双卡方法
            if (clazz.getDeclaredMethod("dualGSMPhoneEnable", new Class[] {}) == null) {
                return -1;
            }
            // 是否有双卡下的返回IMEI 的方法
            if (clazz.getDeclaredMethod("getDeviceIdExt", new Class[] {
                int.class
            }) == null) {
                return -1;
            }
            // 按机型判断
            if (DeviceModelUtil.isModel("HTC T328t", "HTC T329t")) {
                return 2;
            } else {
                return 1;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
