/*
 * Drives the first card slot through the platform TelephonyManager, the default SmsManager and an
 * ITelephony proxy for the "phone" service. It is also the base of ReflectivePhoneCard, which
 * overrides most methods for the second slot. The constructor caches all three handles using the
 * context held by the DoubleTelephonyManager. Call control goes through the proxy, status queries
 * through telephonyManager and SMS through smsManager. Dialing and calling start activities with
 * intents instead.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.util.ArrayList;

public class FirstSlotPhoneCard extends PhoneCardInterface {

	/*
	 * base on slot1
	 */
	protected ITelephony telephonyService;
	/**
	 * Protected so subclasses can reach the first slot's manager; ReflectivePhoneCard.getPhoneType
	 * reads it to derive its own type.
	 */
	protected TelephonyManager telephonyManager;
	protected SmsManager smsManager;

	/**
	 * Package-private handle whose context subclasses use to fetch further system services.
	 */
	DoubleTelephonyManager doubleManager;

	public FirstSlotPhoneCard(int slot, DoubleTelephonyManager dtm) {
		// cardIndex is declared in PhoneCardInterface.
		this.cardIndex = slot;

		this.doubleManager = dtm;
		// If the lookup yields null, asInterface gives null and the proxy stays null until the
		// lazy lookup in endCall, hangUpCall, isRinging or silenceRinger.
		telephonyService = ITelephony.Stub.asInterface(ServiceManager
		        .checkService("phone"));
		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager) doubleManager.context
		        .getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		ReflectUtil.invokeRemote(telephonyService, "answerRingingCall", null);

	}

	@Override
	public void dailPhone(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call. No NEW_TASK flag is set here, unlike phoneCall, so the context passed in should be
		// an activity. Failures are logged and dropped.
		Uri uri = Uri.fromParts("tel", number, null);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void endCall() throws RemoteException {
		// Null-checks and re-looks-up the proxy before use, so a failed constructor lookup can
		// recover here.
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .checkService("phone"));
		}
		ReflectUtil.invokeRemote(telephonyService, "endCall", null);
	}

	@Override
	public int getCallState() {
		return telephonyManager.getCallState();
	}

	@Override
	public String getCardOperator() {
		return telephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() {
		return telephonyManager.getSimState();
	}

	@Override
	public int getDataState() {
		return telephonyManager.getDataState();
	}

	@Override
	public String getIMEI() {
		return telephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() {
		return telephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() {
		return telephonyManager.getNetworkType();
	}

	@Override
	public int getPhoneType() {
		// Reports the first slot's own radio type. Subclasses invert this value for the second
		// slot.
		return telephonyManager.getPhoneType();
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object objs[]) {
		// Each element must be a byte[] PDU, decoded with the CDMA or GSM parser chosen by
		// getPhoneType. An empty array gives an empty result.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			SmsMessage msg[] = new SmsMessage[objs.length];
			for (int i = 0; i < objs.length; i++) {
				msg[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
			}
			return msg;
		} else {
			com.android.internal.telephony.gsm.SmsMessage msg[] = new com.android.internal.telephony.gsm.SmsMessage[objs.length];
			for (int i = 0; i < objs.length; i++) {
				msg[i] = com.android.internal.telephony.gsm.SmsMessage
				        .createFromPdu((byte[]) objs[i]);
			}
			return msg;
		}
	}

	@Override
	public ITelephony getTelephonyService() {
		// Fresh lookup on each call; the cached telephonyService field is left unchanged.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .checkService("phone"));
		}
		// Returns the remote endCall result, whereas endCall discards it.
		return (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
		int cardState = getCardState();
		// Any state except ABSENT or UNKNOWN counts as present, so a PIN-locked card gives true
		// here.
		if (cardState != TelephonyManager.SIM_STATE_ABSENT
		        && cardState != TelephonyManager.SIM_STATE_UNKNOWN) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isAvailable() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) doubleManager.context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Only READY counts as available, which is stricter than hasIccCard.
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? true
		        : false;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .checkService("phone"));
		}
		return (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		telephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel", number, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "phone" extra tells the ACTION_CALL handler which radio type to use; NEW_TASK lets
		// non-activity contexts start it.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			intent.putExtra("phone", "CDMA");
		} else {
			intent.putExtra("phone", "GSM");
		}
		boolean result = false;
		try {
			context.startActivity(intent);
			// true only means startActivity did not throw, not that the call went through.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress,
	        String scAddress, ArrayList parts, ArrayList sentIntents,
	        ArrayList deliveryIntents) {
		boolean result = false;
		try {
			// Any exception is swallowed and reported as false; true means the request reached
			// smsManager.
			smsManager.sendMultipartTextMessage(destinationAddress, scAddress,
			        parts, sentIntents, deliveryIntents);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean sendTextMessage(String destinationAddress,
	        String scAddress, String text, PendingIntent sentIntent,
	        PendingIntent deliveryIntent) {
		boolean result = false;
		try {
			// Same contract as sendMultipartTextMessage.
			smsManager.sendTextMessage(destinationAddress, scAddress, text,
			        sentIntent, deliveryIntent);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .checkService("phone"));
		}
		ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);
	}

}
