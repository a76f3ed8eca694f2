/*
 * Chooses one per-device adapter on the first getInstance call by testing model names and brand in
 * a fixed order, then caches it in a static field that later calls return. The base class is the
 * fallback: sub ids pass through unchanged, and the extra and key names are "sub_id" or
 * "subscription". Subclasses override only the mappings that differ.
 */
package unnamed;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

public class TelephonyAdapter {
	private static TelephonyAdapter instance;

	public static TelephonyAdapter getInstance() {
		if (instance != null) {
			return instance;
		} else {
			// Order decides the adapter. A ZTE V955 whose brand property is "zte" is matched by
			// the isZte branch and gets ZteAdapter, never reaching the ZteV955Adapter branch
			// below.
			if (DeviceModelUtil.isModel("Lenovo S680")) {
				instance = new LenovoS680Adapter();
			} else if (DeviceModelUtil.isModel("ZTE N880F", "ZTE N880G")) {
				instance = new ZteN880Adapter();
			} else if (isZte() && !DeviceModelUtil.isModel("ZTE V956")) {
				instance = new ZteAdapter();
			} else if (DeviceModelUtil.isModel("K-Touch W619", "K-Touch E619")) {
				instance = new KtouchW619Adapter();
			} else if (DeviceModelUtil.isModel("K-Touch W806+")) {
				instance = new KtouchW806Adapter();
			} else if (DeviceModelUtil.isModel("K-Touch U86")) {
				instance = new KtouchSimTypeAdapter();
			} else if (isHuawei()) {
				instance = new SubscriptionAdapter();
			} else if (DeviceModelUtil.isModel("GT-S7562", "GT-S7562i", "GT-I8262D", "GT-S7572",
					"GT-I8552")) {
				instance = new SamsungGtAdapter();
			} else if (DeviceModelUtil.isModel("MOT-XT788")) {
				instance = new MotorolaXt788Adapter();
			} else if (DeviceModelUtil.isModel("XT685")) {
				instance = new MotorolaXt685Adapter();
			} else if (DeviceModelUtil.isModel("ZTE V955")) {
				instance = new ZteV955Adapter();
			} else if (DeviceModelUtil.isModel("Lenovo A765e", "Lenovo A580", "Lenovo S850e")) {
				instance = new LenovoA765Adapter();
			} else if (DeviceModelUtil.isModel("Lenovo S686")) {
                instance = new LenovoS686Adapter();
			} else if (DeviceModelUtil.isModel("HS-U9", "E30")) {
                instance = new U9SubtypeAdapter();
			} else if (DeviceModelUtil.isModel("HS-EG950")) {
                instance = new EG950SubtypeAdapter();
            }
			else {
				instance = new TelephonyAdapter();
			}
		}

		return instance;
	}

	private static boolean isHuawei() {
		String brand = SystemProperties.get("ro.product.brand");
		// The comparison ignores case and surrounding spaces, so "HUAWEI " matches, while a
		// missing or empty property never does.
		return !TextUtils.isEmpty(brand) && "huawei".equals(brand.toLowerCase().trim());
	}
    
	private static boolean isZte() {
		String brand = SystemProperties.get("ro.product.brand");
		return !TextUtils.isEmpty(brand) && "zte".equals(brand.toLowerCase().trim());
	}
	
	TelephonyAdapter() {
	}

	/**
	 * The identity mapping; subclasses such as the K-Touch sim-type adapter shift ids for some id
	 * types.
	 */
	public int toNativeSubId(SysIdType idType, int subId) {
		return subId;
	}

	public int fromNativeSubId(SysIdType idType, int nativeSubId) {
		return nativeSubId;
	}

	public String getSubIdExtraName() {
		return "sub_id";
	}

	public String getSubTypeExtraName() {
		return "sub_id";
	}

	public String getSubscriptionExtraName() {
		return "subscription";
	}

	public String getSubscriptionKeyName() {
		return "subscription";
	}
}
