/*
 * The environment of a platform without its own TelephoneEnv: the platform's single APN table,
 * APN screen and operator property, whatever slot is asked for.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

/**
 * The constructor ignores its Context; each method that needs one takes it as an argument.
 */
public class TelephoneEnv extends TelephoneEnvInterface {

	public TelephoneEnv(Context context) {
		;
	}

	@Override
	public Cursor getApnCursor(Context context, int simId, String apnName,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The carriers table is the same for every simId, so the slot argument has no effect here.
		Uri uri = getCarrierUri(simId);
		// A non-empty apnName is appended as one more path segment; a null or empty name queries
		// the whole table.
		if (!TextUtils.isEmpty(apnName)) {
			uri = Uri.withAppendedPath(uri, apnName);
		}
		// ContentResolver.query may return null, for example when no provider answers the URI, so
		// callers must handle a null Cursor.
		return context.getContentResolver().query(uri, projection, selection, selectionArgs,
				sortOrder);
	}

	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Names the Settings app's APN screen by explicit package and class, so nothing else can
		// resolve this intent.
		intent.setClassName("com.android.settings",
				"com.android.settings.ApnSettings");
		return intent;
	}

	@Override
	public int getCardType(int simId) {
		// Reports 0 for every slot.
		return 0;
	}

	@Override
	public Uri getCarrierUri(int simId) {
		return Telephony.Carriers.CONTENT_URI;
	}

	@Override
	public String getOperatorNumeric(int simId) {
		// Reads the operator code from the system property, or "" when the property is unset.
		return SystemProperties.get("gsm.sim.operator.numeric", "");
	}

	@Override
	public Uri getPreferAPNUri(int simId) {
		return Uri.parse("content://telephony/carriers/preferapn");
	}

	/**
	 * A failed update is logged and not rethrown.
	 */
	@Override
	public void setPrefApn(Context context, int simId, int pos) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Only the apn_id column is written, with pos as its value.
		values.put("apn_id", pos);
		try {
			// Null selection and arguments, so the update applies to whatever the preferred-APN
			// URI exposes.
			resolver.update(getPreferAPNUri(simId), values, null, null);
		} catch (Exception e) {
			Log.e("TelephoneEnvInterface", "", e);
		}
	}
}
