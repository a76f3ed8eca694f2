/*
 * Telephony settings for one model family: it records whether the phone runs two GSM cards,
 * queries the shared carriers table for APNs, and maps SIM indexes to card-type codes. Operator
 * and preferred-APN lookups are answered for the first SIM only.
 */
package com.qihoo360.mobilesafe.telephony_htc328;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import unnamed.DeviceModelUtil;
import unnamed.ReflectUtil;

public class TelephoneEnv extends TelephoneEnvInterface {

	/**
	 * Static, so every instance sees the value set by the most recent Context constructor; the
	 * no-argument constructor leaves it unchanged.
	 */
	static public boolean dualGsmPhone = false;

	public TelephoneEnv() {
		;
	}

	public TelephoneEnv(Context context) {
		// Calls dualGSMPhoneEnable by reflection on the telephony service; the result is unboxed,
		// so a null return would throw NullPointerException.
		dualGsmPhone = (Boolean) ReflectUtil.invokeMethod(
				context.getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE),
				"dualGSMPhoneEnable", false, null);
	}

	@Override
	public Cursor getApnCursor(Context context, int simId, String apnName,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		ContentResolver resolver = context.getContentResolver();

		// The carrier URI ignores simId, so both SIMs query the same table; a non-empty apnName
		// becomes an extra path segment.
		Uri uri = getCarrierUri(simId);
		if (!TextUtils.isEmpty(apnName)) {
			uri = Uri.withAppendedPath(uri, apnName);
		}
		return resolver.query(uri, projection, selection, selectionArgs,
				sortOrder);
	}

	@Override
	public Intent getApnSetIntent(int simId) {
		return null;
	}
	
	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.ApnSettings");
		return intent;
	}

	@Override
	public int getCardType(int simId) {
		// Dual-GSM maps 0 to 2, 1 to 3 and any other index to 2; otherwise 0 maps to 0, 1 to 1 and
		// anything else to 0.
		if (dualGsmPhone) {
			if (simId == 0) {
				return 2;
			} else if (simId == 1) {
				return 3;
			}
		} else {
			if (simId == 0) {
				return 0;
			} else if (simId == 1) {
				return 1;
			}
			return 0;
		}
		return 2;
	}

	@Override
	public Uri getCarrierUri(int simId) {
		return Telephony.Carriers.CONTENT_URI;
	}

	@Override
	public String getOperatorNumeric(int simId) {
		String numeric = "";

		// Any simId other than 0 logs an error and returns the empty string.
		if (simId == 0) {
			numeric = SystemProperties.get(
					"gsm.sim.operator.numeric", "");
		} else {
			Log.e("TelephoneEnvInterface", "getOperatorNumeric simId ERROR!");
		}

		return numeric;
	}

	@Override
	public Uri getPreferAPNUri(int simId) {
		Uri uri = null;
		// For simId other than 0 the result is null, so callers must check it before use.
		if (simId == 0) {
			uri = Uri.parse("content://telephony/carriers/preferapn");
		} else {
			Log.e("TelephoneEnvInterface", "getPreferAPNUri simId ERROR!");
		}
		return uri;
	}

	@Override
	public boolean isReceiveMMS() {
		return !DeviceModelUtil.isModel("HTC Z510d");
	}

	@Override
	public boolean isSupportApnSet() {
		return false;
	}

	@Override
	public void setPrefApn(Context context, int simId, int pos) {
		;
	}

}
