/*
 * Picks the phone's dual-card platform by running detectors in a fixed order, stopping at the
 * first one that gives a definite answer. getPlatformName then maps the resulting code to a label
 * string.
 */
package unnamed;

import android.content.Context;

/**
 * 手机方案识别
 * 
 */
public class PhonePlatformDetector {
    public static int detectCount = 0;
    private PlatformDetector detector = null;
    private Context context = null;

    public PhonePlatformDetector(Context context) {
        super();
        this.context = context;
    }

    /*
     * 返回值: 0 default, 1 MTK, 2 qualcomm, 3 HTC, 4 sumsang note
     * detect() 返回值: 1 支持, 2 不支持, 其他 未知
     */
    public byte detectPlatform() {
        // Each detector returns 1 (supported), 2 (not supported) or anything else (unknown). A 1
        // sets this detector's code and stops; a 2 stops and keeps 0. Only an unknown moves on to
        // the next detector. Example: MtkDetector gives -1 and QualcommDetector gives 2, so the
        // result is 0 and HtcDetector never runs.
        byte result = 0;
        // mtk
        detector = new MtkDetector();
        int detect = detector.detect(context);
        if (1 == detect) {
            result = 1;
        } else if (2 == detect) {
            // 不支持，保持默认
        } else {
            // qualcomm
            detector = new QualcommDetector();
            detect = detector.detect(context);
            if (1 == detect) {
                result = 2;
            } else if (2 == detect) {
                // 不支持，保持默认
            } else {
                // HTC
                detector = new HtcDetector();
                detect = detector.detect(context);
                if (1 == detect) {
                    result = 3;
                } else if (2 == detect) {
                    // 不支持，保持默认
                } else {
                    // SUMSANG_NOTE
                    detector = new SamsungDetector();
                    // This is the last detector, so both 2 and unknown leave the result at 0.
                    detect = detector.detect(context);
                    if (1 == detect) {
                        result = 4;
                    }
                }
            }
        }

        return result;

    }

    /**
     * Maps the codes from detectPlatform to labels. 0 and any value outside 1 to 4 fall through to
     * "default".
     */
    public String getPlatformName(byte type) {
        String platFormName;
        switch (type) {
            case 1:
                platFormName = "MTK";
                break;
            case 2: {
                platFormName = "qrd_8225";
            }
                break;

            case 3: {
                platFormName = "HTC_T328";

            }
                break;

            case 4: {
                platFormName = "sumsang_note";
            }
                break;

            case 0:
            default:
                platFormName = "default";
                break;
        }
        return platFormName;
    }
}
