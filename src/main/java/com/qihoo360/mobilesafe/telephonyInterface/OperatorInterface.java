/*
 * Entry to the dual-SIM layer. init picks the phone's platform once and builds that platform's
 * DoubleTelephonyManager and TelephoneEnv; reset drops them. Platforms with a model list in their
 * own files are chosen by model, the Leadcore one by its per-card TelephonyManager methods, and
 * the rest by PhonePlatformDetector; a phone that nothing picks gets the single-SIM default.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonydefault.TelephoneEnv;

import unnamed.DeviceModelUtil;
import unnamed.PhonePlatformDetector;
import unnamed.ReflectUtil;

public class OperatorInterface {

	private static DoubleTelephonyManagerInterface doubleTelephonyManager;

	public static TelephoneEnvInterface telephoneEnvConfig;

	/**
	 * Does nothing once the layer is set up; reset first to pick again.
	 */
	public static synchronized void init(Context context) {
		if (doubleTelephonyManager != null) {
			return;
		}
		Context ctx = context.getApplicationContext();
		TelephoneEnvInterface env = null;
		if (DeviceModelUtil.isModel("SCH-I829", "SCH-I879")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager(ctx);
		} else if (DeviceModelUtil.isModel("GT-I9082", "GT-B9062", "GT-B9120")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager(ctx);
		} else if (DeviceModelUtil.isModel("XT800")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager(ctx);
		} else if (DeviceModelUtil.isModel("XT882")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager(ctx);
		} else if (DeviceModelUtil.isModel("XT928")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager(ctx);
		} else if (DeviceModelUtil.isModel("NETPAL A8G3")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_sp.DoubleTelephonyManager(ctx);
		} else if (DeviceModelUtil.isModel("HUAWEI S8520")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_huaweis8520.DoubleTelephonyManager(ctx);
			env = new com.qihoo360.mobilesafe.telephony_huaweis8520.TelephoneEnv(ctx);
		} else if (DeviceModelUtil.isModel("S8600", "HUAWEI Y210-0010", "HUAWEI Y210-2010",
				"Coolpad 7019", "HS-U8", "EPHONE W8")) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager(ctx);
			env = new com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.TelephoneEnv(ctx);
		} else if (ReflectUtil.invokeMethod(ctx.getSystemService(Context.TELEPHONY_SERVICE),
				"getSimStateMSMS", null, new Class[] { int.class }, 0) != null) {
			doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_leadcore.DoubleTelephonyManager(ctx);
			env = new com.qihoo360.mobilesafe.telephony_leadcore.TelephoneEnv(ctx);
		} else {
			PhonePlatformDetector detector = new PhonePlatformDetector(ctx);
			String platformName = detector.getPlatformName(detector.detectPlatform());
			if ("MTK".equals(platformName)) {
				doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_mtk.DoubleTelephonyManager(ctx);
			} else if ("qrd_8225".equals(platformName)) {
				doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager(ctx);
				env = new com.qihoo360.mobilesafe.telephony_qrd.TelephoneEnv(ctx);
			} else if ("HTC_T328".equals(platformName)) {
				doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_htc328.DoubleTelephonyManager(ctx);
				env = new com.qihoo360.mobilesafe.telephony_htc328.TelephoneEnv(ctx);
			} else if ("sumsang_note".equals(platformName)) {
				doubleTelephonyManager = new com.qihoo360.mobilesafe.telephony_sumsang_note.DoubleTelephonyManager(ctx);
			} else {
				doubleTelephonyManager = new com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager(ctx);
			}
		}
		// Platforms without their own environment get the default one.
		telephoneEnvConfig = env != null ? env : new TelephoneEnv(ctx);
		telephoneEnvConfig.cardCount = doubleTelephonyManager.getPhoneCardsList().size();
	}

	public static synchronized void reset() {
		doubleTelephonyManager = null;
		telephoneEnvConfig = null;
	}

	/**
	 * The manager of this phone, set up on first use if init has not run.
	 */
	public static synchronized DoubleTelephonyManagerInterface getDefault(Context context) {
		init(context);
		return doubleTelephonyManager;
	}

	public static PhoneCardInterface getPhoneCard(Context context, int index) {
		return (PhoneCardInterface) getDefault(context).getPhoneCardsList().get(index);
	}
}
