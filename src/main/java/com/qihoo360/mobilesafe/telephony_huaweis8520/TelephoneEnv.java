/*
 * Telephony settings for a dual-SIM model: APN queries on the common carriers table,
 * settings-screen intents, card-type codes, operator numeric lookup per SIM and writing the
 * preferred APN for the first SIM.
 */
package com.qihoo360.mobilesafe.telephony_huaweis8520;

import android.content.ComponentName;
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

public class TelephoneEnv extends TelephoneEnvInterface {

    public TelephoneEnv() {
        ;
    }

    public TelephoneEnv(Context context) {
        ;
    }

    @Override
    public Cursor getApnCursor(Context context, int simId, String apnName,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = getCarrierUri(simId);
        // A non-empty apnName is appended as a path segment, so "7" gives the carriers URI plus
        // "/7"; simId does not change the base URI.
        if (!TextUtils.isEmpty(apnName)) {
            uri = Uri.withAppendedPath(uri, apnName);
        }
        return resolver.query(uri, projection, selection, selectionArgs,
                sortOrder);
    }

    @Override
    public Intent getApnSetIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        final ComponentName cn = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cn);
        return intent;
    }

    @Override
    public Intent getApnSetIntent(int simId) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings",
                "com.android.settings.ApnSettings");

        // The SIM index is sent along as the SUBSCRIPTION_ID extra.
        intent.putExtra("SUBSCRIPTION_ID", simId);
        return intent;
    }

    @Override
    public int getCardType(int simId) {
        // 0 maps to 0, 1 to 1 and any other index to 0.
        if (simId == 0) {
            return 0;
        } else if (simId == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public Uri getCarrierUri(int simId) {
        return Telephony.Carriers.CONTENT_URI;
    }

    @Override
    public String getOperatorNumeric(int simId) {
        String numeric = "";
        if (simId == 0) {
            // For the first SIM the property holds comma-separated values, one per subscription,
            // and the entry at simId is taken, so "111,222" gives "111"; an empty property or too
            // few entries leaves "".
            String s = SystemProperties.get(
                    "gsm.sim.operator.numeric_sub", "");
            if (!TextUtils.isEmpty(s)) {
                String[] multi = s.split(",");
                if (multi.length > simId) {
                    numeric = multi[simId];
                }
            }
        } else {
            // Any other index reads the single gsm.operator.numeric property, with "" as the
            // default.
            numeric = SystemProperties.get(
                    "gsm.operator.numeric", "");
        }

        return numeric;
    }

    @Override
    public Uri getPreferAPNUri(int simId) {
        return Uri.parse("content://telephony/carriers/preferapn");
    }

    @Override
    public boolean isSupportApnSet() {
        return false;
    }

    @Override
    public void setPrefApn(Context context, int simId, int pos) {
        // Only simId 0 is written; other indexes do nothing.
        if (simId == 0) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // pos is stored as apn_id in the preferapn row; an Exception from update is logged and
            // not rethrown.
            values.put("apn_id", pos);
            try {
                resolver.update(getPreferAPNUri(simId), values, null, null);
            } catch (Exception e) {
                Log.e("TelephoneEnvInterface", "", e);
            }
        }
    }
}
