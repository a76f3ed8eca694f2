/*
 * Serves the second card of a dual-radio handset by sending almost every DefaultPhoneCard
 * operation to services registered as "phone2": a SecondaryTelephonyManager, the "phone2"
 * telephony binder and SecondarySmsManager. The superclass constructor still binds the default
 * services first, and getPhoneType keeps reading that primary TelephonyManager to work out this
 * card's radio. As in the superclass, each field is fetched again on demand when null. dailPhone
 * is inherited unchanged, so it opens the plain dialer without choosing a card.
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
import com.motorola.telephony.SecondarySmsManager;
import com.motorola.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

import java.util.ArrayList;

public class SecondaryPhoneCard extends DefaultPhoneCard {

	/**
	 * Null if "phone2" isn't a registered system service; each method that uses it tries the
	 * lookup again first.
	 */
	private SecondaryTelephonyManager secondaryTelephonyManager;
	private SecondarySmsManager secondarySmsManager;
	/**
	 * Second-card telephony binder, kept apart from the inherited mTel, which stays bound to the
	 * default service.
	 */
	private ITelephony mSecTel;

	public SecondaryPhoneCard(int slot, DoubleTelephonyManager mgr) {
		// super binds the default binder, SmsManager and TelephonyManager first; getPhoneType
		// below depends on that primary manager.
		super(slot, mgr);
		this.secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
				.getSystemService("phone2");
		this.secondarySmsManager = SecondarySmsManager
				.getDefault();
		this.mSecTel = ITelephony.Stub
				.asInterface(ServiceManager.getService("phone2"));
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		if (mSecTel == null) {
			mSecTel = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone2"));
		}
		ReflectUtil.invokeRemote(mSecTel, "answerRingingCall", null);
	}

	@Override
	public void endCall() throws RemoteException {
		if (mSecTel == null) {
			mSecTel = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone2"));
		}
		ReflectUtil.invokeRemote(mSecTel, "endCall", null);
	}

	@Override
	public int getCallState() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getCallState();
	}

	@Override
	public String getCardOperator() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSimState();
	}

	@Override
	public int getDataState() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getDataState();
	}

	@Override
	public String getIMEI() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getNetworkType();
	}

	@Override
	public int getPhoneType() {
		// Example: a primary reporting 1 (GSM) makes this card return 2 (CDMA), while a primary of
		// 2 (CDMA), 0 (NONE) or 3 (SIP) maps to 1 (GSM).
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) mgr.context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// the second card is taken to use the other radio than the first one
		return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? TelephonyManager.PHONE_TYPE_CDMA
				: TelephonyManager.PHONE_TYPE_GSM;
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// getPhoneType is inverted here, so a GSM primary radio makes this card use the CDMA
		// parser, and a CDMA primary makes it use the GSM one.
		int phoneType = getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			SmsMessage s[] = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				s[i] = SmsMessage
						.createFromPdu((byte[]) pdus[i]);
			}
			return s;
		} else {
			com.android.internal.telephony.gsm.SmsMessage s[] = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				s[i] = com.android.internal.telephony.gsm.SmsMessage
						.createFromPdu((byte[]) pdus[i]);
			}
			return s;
		}
	}

	@Override
	public ITelephony getTelephonyService() {
		// Looks "phone2" up again on each call instead of returning mSecTel.
		return ITelephony.Stub.asInterface(ServiceManager
				.getService("phone2"));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		if (mSecTel == null) {
			mSecTel = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone2"));
		}
		return (Boolean) ReflectUtil.invokeRemote(mSecTel, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
		// getCardState is the overridden one, so presence is judged from the second card's SIM
		// state.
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
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		if (secondaryTelephonyManager != null
				&& secondaryTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		if (mSecTel == null) {
			mSecTel = ITelephony.Stub.asInterface(ServiceManager
					.checkService("phone2"));
		}
		return (Boolean) ReflectUtil.invokeRemote(mSecTel, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		if (secondaryTelephonyManager == null) {
			secondaryTelephonyManager = (SecondaryTelephonyManager) mgr.context
					.getSystemService("phone2");
		}
		// listener must be a PhoneStateListenerProxy or the cast throws ClassCastException; the
		// secondary manager gets the proxy's secondary listener, not the caller's object.
		secondaryTelephonyManager.listen(
				((PhoneStateListenerProxy) listener).getSecondaryListener(), events);
	}

	@Override
	public boolean phoneCall(Context context, String address) {
		boolean flag = false;
		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.CALL");
		mIntent.setData(Uri.fromParts("tel", address, null));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// With the inverted getPhoneType, a GSM primary makes this card tag its calls "CDMA".
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			mIntent.putExtra("phone", "CDMA");
		} else {
			mIntent.putExtra("phone", "GSM");
		}

		try {
			context.startActivity(mIntent);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean sendMultipartTextMessage(String address,
			String serviceCenter, ArrayList parts,
			ArrayList sentIntents,
			ArrayList deliveryIntents) {
		boolean flag = false;
		try {
			// Goes through SecondarySmsManager so the message leaves from the second card; any
			// exception becomes false.
			secondarySmsManager
					.sendMultipartTextMessage(address, serviceCenter, parts,
							sentIntents, deliveryIntents);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public boolean sendTextMessage(String address, String serviceCenter,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		boolean flag = false;
		try {
			// As with multipart, true only means no exception was thrown; delivery is reported
			// later through the intents.
			secondarySmsManager.sendTextMessage(address, serviceCenter, text,
					sentIntent, deliveryIntent);
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		if (mSecTel == null) {
			mSecTel = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone2"));
		}
		ReflectUtil.invokeRemote(mSecTel, "silenceRinger", null);
	}
}
