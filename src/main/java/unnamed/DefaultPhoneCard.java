/*
 * Serves a card through the device's default single-SIM services: the telephony binder,
 * SmsManager.getDefault() and the TelephonyManager registered under TELEPHONY_SERVICE, whatever
 * slot number it is given. The constructor binds all three. Most methods fetch the binder or the
 * TelephonyManager again when the field is null, then delegate. SMS results become booleans by
 * catching exceptions. The fields are protected and mgr is package-visible, so the second-card
 * subclass can reach the same context and the primary TelephonyManager.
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
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;

import java.util.ArrayList;

public class DefaultPhoneCard extends PhoneCardInterface {

	/**
	 * Supplies the Context for every TelephonyManager lookup, so it and its context must be
	 * non-null when the constructor runs.
	 */
	DoubleTelephonyManager mgr;
	/**
	 * Fetched with checkService, which gives null while the service isn't registered; the methods
	 * that use it look it up again when it is null.
	 */
	protected ITelephony mTel;
	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;

	public DefaultPhoneCard(int slot, DoubleTelephonyManager mgr) {

		this.cardIndex = slot;
		this.mgr = mgr;
		this.mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		// SmsManager.getDefault() sends on the default subscription, so both SMS methods send from
		// the same card whatever cardIndex is.
		this.smsManager = SmsManager.getDefault();
		this.telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		if (mTel == null) {
			mTel = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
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
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getCallState();
	}

	@Override
	public String getCardOperator() {
		return telephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getSimState();
	}

	@Override
	public int getDataState() {

		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getDataState();

	}

	@Override
	public String getIMEI() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getNetworkType();
	}

	@Override
	public int getPhoneType() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getPhoneType();
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// Only PHONE_TYPE_CDMA (2) selects the CDMA parser; every other type, including NONE, is
		// parsed as GSM. Each pdu must be a byte[].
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
		// Looks the binder up again on each call instead of returning mTel, so the caller gets
		// null while the service isn't registered.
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
		// Any state but ABSENT or UNKNOWN counts as present, so NOT_READY and the locked states
		// give true here.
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
		// The null test covers getSystemService returning null: with no manager the card reports
		// unavailable instead of throwing.
		if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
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
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		telephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String address) {
		boolean flag = false;

		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.CALL");
		mIntent.setData(Uri.fromParts("tel", address, null));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// GSM, SIP and NONE all put "GSM" into the "phone" extra.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			mIntent.putExtra("phone", "CDMA");
		} else {
			mIntent.putExtra("phone", "GSM");
		}

		try {
			context.startActivity(mIntent);
			// flag is set only after startActivity returns, so true means the call screen was
			// launched, not that the call connected.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean sendMultipartTextMessage(String address, String serviceCenter, ArrayList parts,
			ArrayList sentIntents, ArrayList deliveryIntents) {
		boolean flag = false;
		try {
			// The raw lists are passed through unchecked. A failure such as the
			// IllegalArgumentException SmsManager throws for an empty address becomes false.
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
			smsManager.sendTextMessage(address, serviceCenter, text, sentIntent, deliveryIntent);
			// false comes only from an exception; whether the message was sent is reported later
			// through sentIntent and deliveryIntent.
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
