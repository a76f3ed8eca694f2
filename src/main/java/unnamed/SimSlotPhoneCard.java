/*
 * Drives one SIM slot of a dual-SIM handset through per-slot system services: an SMS binder, a
 * telephony binder and a TelephonyManager, each looked up under a slot-specific name, with default
 * names as fallbacks for some of them. Every method that touches the telephony binder, the SMS
 * binder or the manager, except getPhoneType, first runs initServices, which fills only the fields
 * still null. A lookup that failed earlier is therefore retried on the next call, and a bound
 * service is kept. Calls and the dial screen go out as intents, while SMS goes straight to the
 * slot's ISms binder.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_sumsang_note.DoubleTelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class SimSlotPhoneCard extends PhoneCardInterface {

	/**
	 * Taken from the manager passed to the constructor and used only for the TelephonyManager
	 * lookups in initServices; phoneCall and dailPhone use their own context parameter instead.
	 */
	private final Context context;
	/**
	 * These service fields stay null until a lookup in initServices succeeds, and a non-null field
	 * is never replaced.
	 */
	private ITelephony telephony;
	private ISms sms;
	private DoubleTelephonyManager doubleTelephony;
	private TelephonyManager telephonyManager;

	public SimSlotPhoneCard(int slot, DoubleTelephonyManager manager) {
		this.cardIndex = slot;
		this.context = manager.context;
		this.doubleTelephony = manager;
		// Binding here is a first attempt only; a service not yet registered is looked up again by
		// the methods that call initServices.
		initServices();
	}

	// Binds the services of this card's slot, falling back to the default ones for slot 0.
	private void initServices() {
		// cardIndex 0 takes the first-slot names, and any other value, not just 1, is treated as the
		// second slot. Neither SMS name has a fallback, so sms stays null until the named service
		// is registered.
		if (sms == null) {
			if (cardIndex == 0) {
				sms = ISms.Stub.asInterface(ServiceManager.checkService("isms"));
			} else {
				sms = ISms.Stub.asInterface(ServiceManager.checkService("isms2"));
			}
		}

		if (telephony == null) {
			// For slot 0, "phone1" is tried before the default "phone"; the second slot tries only
			// "phone2".
			if (cardIndex == 0) {
				telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone1"));
				if (telephony == null) {
					telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
				}
			} else {
				telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
			}
		}

		// getSystemService returns null for a name it does not know, so both slots fall back to
		// the default TelephonyManager; on a device without per-slot managers both cards then
		// report the same values.
		if (telephonyManager == null) {
			if (cardIndex == 0) {
				telephonyManager = (TelephonyManager)context.getSystemService("phone1");
				if (telephonyManager == null) {
					telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				}
			} else {
				telephonyManager = (TelephonyManager)context.getSystemService("phone2");
				if (telephonyManager == null) {
					telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				}
			}
		}
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		initServices();
		ReflectUtil.invokeRemote(telephony, "answerRingingCall", null);
	}

	@Override
	public void dailPhone(Context context, String address) {
		// Opens the dialer prefilled with the number instead of placing the call, and no slot is
		// attached; a failed start is only logged.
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
		initServices();
		ReflectUtil.invokeRemote(telephony, "endCall", null);
	}

	@Override
	public int getCallState() {
		initServices();
		return telephonyManager.getCallState();
	}

	@Override
	public String getCardOperator() {
		initServices();
		return telephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() {
		initServices();
		return telephonyManager.getSimState();
	}

	@Override
	public int getDataState() {
		initServices();
		return telephonyManager.getDataState();
	}

	@Override
	public String getIMEI() {
		initServices();
		return telephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() {
		initServices();
		return telephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() {
		initServices();
		return telephonyManager.getNetworkType();
	}

	@Override
	public int getPhoneType() {
		return telephonyManager.getPhoneType();
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// Only PHONE_TYPE_CDMA selects the CDMA parser; GSM, SIP and NONE are all parsed as GSM.
		// Each element of pdus must be a byte[] or the cast throws ClassCastException, and an
		// empty pdus gives an empty array.
		int phoneType = getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			SmsMessage s[] = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				s[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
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
		initServices();
		return telephony;
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		initServices();
		return (Boolean) ReflectUtil.invokeRemote(telephony, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
		// Example: SIM_STATE_PIN_REQUIRED counts as a card present and gives true, while
		// isAvailable gives false for it because only READY counts there.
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
		initServices();
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		initServices();
		return (Boolean) ReflectUtil.invokeRemote(telephony, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		initServices();
		telephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String address) {
		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.CALL");
		mIntent.setData(Uri.fromParts("tel", address, null));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// this model takes the zero-based slot, others the one-based one
		if (DeviceModelUtil.isModel("GT-I9152")) {
			mIntent.putExtra(DualSimConfig.getInstance().getSimNumKey(), cardIndex);
		} else {
			mIntent.putExtra(DualSimConfig.getInstance().getSimNumKey(), (cardIndex + 1));
		}

		// true means only that an activity was started, not that the call connected.
		try {
			context.startActivity(mIntent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean sendMultipartTextMessage(String address, String serviceCenter, ArrayList parts,
			ArrayList sentIntents, ArrayList deliveryIntents) {
		initServices();
		boolean flag = false;
		if (DeviceModelUtil.isModel("GT-I9502")) {
			// send the parts one by one, pausing before each
			flag = true;
			for (int i = 0; i < parts.size(); i++) {
				// The ConditionVariable is never opened, so block always waits the full 2000 ms,
				// the first part included: three parts take about six seconds on the calling
				// thread. Each part is sent with its own sent intent, if any were given, and no
				// delivery intent is passed.
				ConditionVariable mCondition = new ConditionVariable();
				mCondition.block(2000);
				flag &= sendTextMessage(address, serviceCenter, (String) parts.get(i),
						sentIntents == null ? null : (PendingIntent) sentIntents.get(i), null);
			}
			// True only if every part was handed to the SMS service.
			return flag;
		}
		try {
			// Any exception, including the RemoteException when no SMS binder is bound, becomes
			// false instead of reaching the caller.
			ReflectUtil.invokeRemote(sms, "sendMultipartText", new Class[] { String.class, String.class, List.class, List.class, List.class }, address, serviceCenter, parts, sentIntents, deliveryIntents);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public boolean sendTextMessage(String address, String serviceCenter, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		initServices();
		boolean flag = false;
		try {
			// true means only that the binder call returned; the result of sending arrives later
			// through sentIntent and deliveryIntent.
			ReflectUtil.invokeRemote(sms, "sendText", new Class[] { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class }, address, serviceCenter, text, sentIntent, deliveryIntent);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		initServices();
		ReflectUtil.invokeRemote(telephony, "silenceRinger", null);
	}

}
