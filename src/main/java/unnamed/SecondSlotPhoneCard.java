/*
 * Drives the second card slot through a secondary telephony manager, a secondary SMS manager and a
 * binder proxy for the "phone2" service, and inherits the rest from PlainPhoneCard. The
 * constructor fetches all three handles once. Call control then goes through the ITelephony proxy,
 * state queries through secondaryTelephonyManager, and SMS through secondarySmsManager. endCall,
 * hangUpCall and silenceRinger look the proxy up again when the field is null.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.motorola.android.telephony.SecondarySmsManager;
import com.motorola.android.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;

import java.util.ArrayList;

public class SecondSlotPhoneCard extends PlainPhoneCard {

	/**
	 * Binder proxy cached by the constructor and refilled from "phone2" by the lazy lookups when
	 * it is null.
	 */
	private ITelephony telephonyService;
	/*
	 * base on slot2
	 */
	private SecondaryTelephonyManager secondaryTelephonyManager;
	private SecondarySmsManager secondarySmsManager;

	public SecondSlotPhoneCard(int slot, DoubleTelephonyManager dtm) {
		super(slot, dtm);
		// The context comes from the DoubleTelephonyManager passed in, so dtm must already hold
		// one. The cast requires the "phone2" system service object to be a
		// SecondaryTelephonyManager.
		secondaryTelephonyManager = (SecondaryTelephonyManager) dtm.context
		        .getSystemService("phone2");
		secondarySmsManager = SecondarySmsManager.getDefault();
		// asInterface of a null binder gives null, so if "phone2" is not registered the field
		// stays null until a lazy lookup.
		telephonyService = ITelephony.Stub.asInterface(ServiceManager
		        .getService("phone2"));
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		ReflectUtil.invokeRemote(telephonyService, "answerRingingCall", null);
	}

	@Override
	public void endCall() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .getService("phone2"));
		}
		ReflectUtil.invokeRemote(telephonyService, "endCall", null);
	}

	@Override
	public int getCallState() {
		return secondaryTelephonyManager.getCallState();
	}

	@Override
	public String getCardOperator() {
		return secondaryTelephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() {
		return secondaryTelephonyManager.getSimState();
	}

	@Override
	public int getDataState() {
		return secondaryTelephonyManager.getDataState();
	}

	@Override
	public String getIMEI() {
		return secondaryTelephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() {
		return secondaryTelephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() {
		return secondaryTelephonyManager.getNetworkType();
	}

	@Override
	public int getPhoneType() {
		// The type is derived from the inherited first-slot telephonyManager. A GSM first slot
		// makes this card CDMA; any other first-slot type makes it GSM.
		return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? TelephonyManager.PHONE_TYPE_CDMA
		        : TelephonyManager.PHONE_TYPE_GSM;
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object objs[]) {
		// Every element of objs must be a byte[] PDU. The parser follows getPhoneType, so with a
		// GSM first slot these PDUs are decoded as CDMA. An empty array gives an empty result.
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
		// Does a fresh lookup on every call instead of returning the cached telephonyService.
		return ITelephony.Stub.asInterface(ServiceManager
		        .getService("phone2"));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .getService("phone2"));
		}
		// Unlike endCall, this passes the remote endCall result back to the caller.
		return (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
		int cardState = getCardState();
		// Any state other than ABSENT or UNKNOWN counts as a card present, so PIN_REQUIRED,
		// NETWORK_LOCKED and READY all give true.
		if (cardState != TelephonyManager.SIM_STATE_ABSENT
		        && cardState != TelephonyManager.SIM_STATE_UNKNOWN) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isAvailable() {
		// Re-fetches the manager through the inherited mgr context if it is null. Only
		// READY reports available, so a locked card is present but not available.
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? true
		        : false;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .checkService("phone2"));
		}
		return (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		secondaryTelephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel", number, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "phone" extra names the radio type for whatever activity handles ACTION_CALL.
		// NEW_TASK lets a non-activity context start it.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			intent.putExtra("phone", "CDMA");
		} else {
			intent.putExtra("phone", "GSM");
		}
		boolean result = false;
		try {
			context.startActivity(intent);
			// true only means startActivity did not throw, not that a call connected. A missing
			// handler or permission is logged and gives false.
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
			// Every exception is swallowed. true means the request reached secondarySmsManager,
			// not that the message was sent or delivered.
			secondarySmsManager.sendMultipartTextMessage(destinationAddress,
			        scAddress, parts, sentIntents, deliveryIntents);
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
			// Same contract as sendMultipartTextMessage: any exception gives false.
			secondarySmsManager.sendTextMessage(destinationAddress, scAddress,
			        text, sentIntent, deliveryIntent);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		if (telephonyService == null) {
			telephonyService = ITelephony.Stub.asInterface(ServiceManager
			        .getService("phone2"));
		}
		ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);
	}
}
