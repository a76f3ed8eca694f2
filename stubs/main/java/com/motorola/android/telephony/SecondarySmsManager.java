/*
 * Stand-in for Motorola's com.motorola.android.telephony.SecondarySmsManager (XT882 ROMs), which sends SMS
 * through the second SIM. It hands each message on to the platform's default SmsManager.
 */
package com.motorola.android.telephony;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SecondarySmsManager {

	public static SecondarySmsManager getDefault() {
		return new SecondarySmsManager();
	}

	public void sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent,
				deliveryIntent);
	}

	public void sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts,
				sentIntents, deliveryIntents);
	}
}
