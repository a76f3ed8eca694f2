/*
 * Telephony settings for a two-card model where only the first card has its own carrier, operator
 * and preferred-APN data: index 0 resolves them, while other indexes log an error and get null or
 * "". It also supplies intents for the APN and phone settings screens, and card-type codes 2 and
 * 3.
 */
package com.qihoo360.mobilesafe.telephony_leadcore;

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

    /**
     * Both the SMS and the call column names are "sim_id"; the public static non-final fields
     * below can be changed by any caller, and the change is seen everywhere.
     */
    static public final String sysSMSColumnName               = "sim_id";
    static public final String sysCallColumnName              = "sim_id";
    static public boolean      isNetTrafficWriteToTheSameFile = false;
    static public boolean      telephoneShare                 = true;
    static public int          systemSMSColumnType            = 0;
    static public int          systemCallColumnType           = 0;

    /**
     * Fixed at two, matching the two cards (indexes 0 and 1) that this package's listener proxy
     * reads.
     */
    public static final int    cardCount                      = 2;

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

        // Uses the carriers URI directly instead of getCarrierUri, so the query works for any
        // simId, even though getCarrierUri returns null for indexes other than 0.
        Uri uri = Telephony.Carriers.CONTENT_URI;
        if (!TextUtils.isEmpty(apnName)) {
            uri = Uri.withAppendedPath(uri, apnName);
        }
        return resolver.query(uri, projection, selection, selectionArgs,
                sortOrder);
    }

    @Override
    public Intent getApnSetIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings",
                "com.android.settings.ApnSettings");
        return intent;
    }

    @Override
    public Intent getApnSetIntent(int simId) {
        // Returns null for every index, unlike the no-argument version above.
        return null;
    }

    @Override
    public int getCardType(int simId) {
        // Index 0 maps to 2; every other index, including negatives, maps to 3.
        if (simId == 0) {
            return 2;
        }
        return 3;
    }

    @Override
    public Uri getCarrierUri(int simId) {
        Uri uri = null;

        if (simId == 0) {
            uri = Telephony.Carriers.CONTENT_URI;
        } else {
            Log.e("TelephoneEnvInterface", "getCarrierUri simId ERROR!");
        }

        return uri;
    }

    @Override
    public Intent getDataConnectionIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.phone", "com.android.phone.Settings");
        return intent;
    }

    @Override
    public String getOperatorNumeric(int simId) {
        String numeric = "";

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
        if (simId == 0) {
            uri = Uri.parse("content://telephony/carriers/preferapn");
        } else {
            Log.e("TelephoneEnvInterface", "getPreferAPNUri simId ERROR!");
        }
        return uri;
    }

    @Override
    public boolean isReceiveMMS() {
        return true;
    }

    @Override
    public void setPrefApn(Context context, int simId, int pos) {
        // simId is not checked here: for indexes other than 0, getPreferAPNUri returns null and
        // that null is passed to update, where an Exception is caught and logged.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", pos);
        try {
            resolver.update(getPreferAPNUri(simId), values, null, null);
        } catch (Exception e) {
            Log.e("TelephoneEnvInterface", "", e);
        }
    }
}
