/*
 * Stand-in for MediaTek's android.telephony.gemini.GeminiSmsManager (MTK "Gemini" dual-SIM ROMs),
 * which sends SMS through the SIM in slot simId. It hands each message on to the platform's
 * default SmsManager.
 */
package android.telephony.gemini;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class GeminiSmsManager {

	public static void sendTextMessageGemini(String destinationAddress, String scAddress,
			String text, int simId, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent,
				deliveryIntent);
	}

	public static void sendMultipartTextMessageGemini(String destinationAddress, String scAddress,
			ArrayList<String> parts, int simId, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts,
				sentIntents, deliveryIntents);
	}
}
