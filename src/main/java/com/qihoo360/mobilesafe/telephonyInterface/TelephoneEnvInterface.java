/*
 * Per-platform settings of the SIM environment: APN table and screens, operator codes and card
 * types. Each platform package with its own rules extends it; the defaults below serve the rest.
 * The card count is the number of cards the platform's manager built, set by OperatorInterface.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public abstract class TelephoneEnvInterface {

	int cardCount;

	public abstract Cursor getApnCursor(Context context, int simId, String apnName,
			String[] projection, String selection, String[] selectionArgs, String sortOrder);

	public abstract Intent getApnSetIntent();

	public abstract int getCardType(int simId);

	public abstract Uri getCarrierUri(int simId);

	public abstract String getOperatorNumeric(int simId);

	public abstract Uri getPreferAPNUri(int simId);

	public abstract void setPrefApn(Context context, int simId, int pos);

	public boolean isSupportApnSet() {
		return true;
	}

	/**
	 * No per-slot APN screen by default, so callers must handle null.
	 */
	public Intent getApnSetIntent(int simId) {
		return null;
	}

	public boolean isReceiveMMS() {
		return true;
	}

	public Intent getDataConnectionIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.WirelessSettings");
		return intent;
	}

	public int getCardCount() {
		return cardCount;
	}
}
