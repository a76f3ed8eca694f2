/*
 * Serves a card through the default single-SIM services, all bound once in the constructor: the
 * telephony binder, SmsManager.getDefault() and the TelephonyManager for TELEPHONY_SERVICE. The
 * state queries go straight to these fields, so they rely on the constructor having found each
 * service. Only isAvailable and some of the binder methods look a null field up again.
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
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;

import java.util.ArrayList;

public class PlainPhoneCard extends PhoneCardInterface {

	/**
	 * Supplies the context for the TelephonyManager lookups in the constructor and in isAvailable.
	 */
	DoubleTelephonyManager mgr;
	protected ITelephony mTel;
	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;

	public PlainPhoneCard(int slot, DoubleTelephonyManager mgr) {

		this.cardIndex = slot;
		this.mgr = mgr;
		// checkService gives null while the service isn't registered; endCall, hangUpCall,
		// isRinging and silenceRinger then look it up again.
		this.mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		this.smsManager = SmsManager.getDefault();
		this.telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		ReflectUtil.invokeRemote(mTel, "answerRingingCall", null);
	}

	@Override
	public void dailPhone(Context context, String address) {
		Uri uri = Uri.fromParts("tel", address, null);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endCall() throws RemoteException {
		if (mTel == null) {
			mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
		ReflectUtil.invokeRemote(mTel, "endCall", null);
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
		return telephonyManager.getPhoneType();
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// Only PHONE_TYPE_CDMA selects the CDMA parser; every other type is parsed as GSM. An
		// empty pdus gives an empty array, and each element must be a byte[].
		int phoneType = getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			com.android.internal.telephony.cdma.SmsMessage s[] = new com.android.internal.telephony.cdma.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				s[i] = com.android.internal.telephony.cdma.SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			return s;
		} else {
			com.android.internal.telephony.gsm.SmsMessage s[] = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				s[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			return s;
		}
	}

	@Override
	public ITelephony getTelephonyService() {
		// Looks the binder up again on each call instead of returning mTel.
		return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		if (mTel == null) {
			mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
		return (Boolean) ReflectUtil.invokeRemote(mTel, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
		// Example: SIM_STATE_PIN_REQUIRED gives true here, while isAvailable gives false for it
		// because only READY counts there.
		int state = getCardState();
		if (state != TelephonyManager.SIM_STATE_ABSENT
				&& state != TelephonyManager.SIM_STATE_UNKNOWN) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isAvailable() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		if (mTel == null) {
			mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
		return (Boolean) ReflectUtil.invokeRemote(mTel, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		telephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String address) {
		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.CALL");
		mIntent.setData(Uri.fromParts("tel", address, null));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Any type other than CDMA puts "GSM" into the "phone" extra.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			mIntent.putExtra("phone", "CDMA");
		} else {
			mIntent.putExtra("phone", "GSM");
		}

		try {
			context.startActivity(mIntent);
			// true means the call screen was launched, not that the call connected.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean sendMultipartTextMessage(String address, String serviceCenter, ArrayList parts,
			ArrayList sentIntents, ArrayList deliveryIntents) {
		boolean flag = false;
		try {
			// Sends on the default subscription whatever cardIndex is. Any exception, for example an
			// IllegalArgumentException for an empty address, becomes false.
			smsManager.sendMultipartTextMessage(address, serviceCenter, parts, sentIntents, deliveryIntents);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public boolean sendTextMessage(String address, String serviceCenter, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		boolean flag = false;
		try {
			// false comes only from an exception; whether the message was sent is reported later
			// through sentIntent and deliveryIntent, not through this return value.
			smsManager.sendTextMessage(address, serviceCenter, text, sentIntent, deliveryIntent);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		if (mTel == null) {
			mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
		ReflectUtil.invokeRemote(mTel, "silenceRinger", null);

	}

}
