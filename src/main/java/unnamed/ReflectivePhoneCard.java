/*
 * Drives the second slot on devices that expose it as services named by appending "2" to the
 * telephony service name. It reuses FirstSlotPhoneCard for construction and dailPhone. The
 * constructor first lets the parent set up the first slot, then fetches a second TelephonyManager,
 * a second SmsManager through a reflective getDefault(boolean) call, and the second ITelephony
 * proxy. Overrides route to these fields. getPhoneType still reads the parent's first-slot manager
 * and inverts it.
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
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * 第二卡槽的实现，短信管理器通过反射获取
 *
 */
public class ReflectivePhoneCard extends
		FirstSlotPhoneCard {
	/*
	 * base on slot2
	 */
	private ITelephony telephonyService2;
	/**
	 * Second-slot manager. It may be null, so getIMEI, getIMSI, isAvailable and listen retry the
	 * lookup before use.
	 */
	private TelephonyManager telephonyManager2;
	private SmsManager smsManager2;

	public ReflectivePhoneCard(int slot,
							   DoubleTelephonyManager dtm) {
		// The parent constructor runs first, so doubleManager is set before it is read on the next
		// line.
		super(slot, dtm);
		telephonyManager2 = (TelephonyManager) doubleManager.context
				.getSystemService(Context.TELEPHONY_SERVICE + "2");
		Object object = null;
		try {
			// Calls a static SmsManager.getDefault(boolean) with false. If that overload is
			// missing or throws, the error is logged and object stays null.
			object = SmsManager.class.getMethod("getDefault",
					new Class[] {boolean.class}).invoke(null, new Object[] {false});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (object == null) {
			// With smsManager2 null, both send methods throw inside their try blocks and return
			// false.
			smsManager2 = null;
		} else {
			smsManager2 = (SmsManager) object;
		}
		// The parent's telephonyService keeps the first slot's proxy; this one is for the second
		// slot.
		telephonyService2 = ITelephony.Stub.asInterface(ServiceManager
				.getService(Context.TELEPHONY_SERVICE + "2"));
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		ReflectUtil.invokeRemote(telephonyService2, "answerRingingCall", null);
	}

	@Override
	public void endCall() throws RemoteException {
		if (telephonyService2 == null) {
			telephonyService2 = ITelephony.Stub.asInterface(ServiceManager
					.getService(Context.TELEPHONY_SERVICE + "2"));
		}
		ReflectUtil.invokeRemote(telephonyService2, "endCall", null);
	}

	@Override
	public int getCallState() {
		return telephonyManager2.getCallState();
	}

	@Override
	public String getCardOperator() {
		return telephonyManager2.getSimOperator();
	}

	@Override
	public int getCardState() {
		return telephonyManager2.getSimState();
	}

	@Override
	public int getDataState() {
		return telephonyManager2.getDataState();
	}

	@Override
	public String getIMEI() {
		if (telephonyManager2 == null) {
			// Lazily fetches the second-slot manager so IMEI lookup still works if the constructor
			// lookup gave null.
			telephonyManager2 = (TelephonyManager) doubleManager.context
					.getSystemService(Context.TELEPHONY_SERVICE + "2");
		}
		return telephonyManager2.getDeviceId();
	}

	@Override
	public String getIMSI() {
		if (telephonyManager2 == null) {
			telephonyManager2 = (TelephonyManager) doubleManager.context
					.getSystemService(Context.TELEPHONY_SERVICE + "2");
		}
		return telephonyManager2.getSubscriberId();
	}

	@Override
	public int getNetworkType() {
		return telephonyManager2.getNetworkType();
	}

	@Override
	public int getPhoneType() {
		// With a GSM first slot this card reports CDMA; with any other first-slot type it reports
		// GSM. phoneCall and getSmsMessage both follow this value.
		return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? TelephonyManager.PHONE_TYPE_CDMA
				: TelephonyManager.PHONE_TYPE_GSM;
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object objs[]) {
		// The PDU parser follows the inverted type, so with a GSM first slot these byte[] PDUs are
		// decoded as CDMA.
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
		// Fresh lookup of "phone2" on each call, separate from the cached telephonyService2.
		return ITelephony.Stub.asInterface(ServiceManager
				.getService(Context.TELEPHONY_SERVICE + "2"));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		if (telephonyService2 == null) {
			telephonyService2 = ITelephony.Stub.asInterface(ServiceManager
					.getService(Context.TELEPHONY_SERVICE + "2"));
		}
		// Returns the remote endCall result, unlike endCall.
		return (Boolean) ReflectUtil.invokeRemote(telephonyService2, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
		int cardState = getCardState();
		// Uses the second-slot card state via the overridden getCardState.
		if (cardState != TelephonyManager.SIM_STATE_ABSENT
				&& cardState != TelephonyManager.SIM_STATE_UNKNOWN) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isAvailable() {
		if (telephonyManager2 == null) {
			telephonyManager2 = (TelephonyManager) doubleManager.context
					.getSystemService(Context.TELEPHONY_SERVICE + "2");
		}
		// Only READY counts as available, so a locked but present card gives false.
		return telephonyManager2.getSimState() == TelephonyManager.SIM_STATE_READY ? true
				: false;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		if (telephonyService2 == null) {
			telephonyService2 = ITelephony.Stub.asInterface(ServiceManager
					.checkService(Context.TELEPHONY_SERVICE + "2"));
		}
		return (Boolean) ReflectUtil.invokeRemote(telephonyService2, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		if (telephonyManager2 == null) {
			telephonyManager2 = (TelephonyManager) doubleManager.context
					.getSystemService(Context.TELEPHONY_SERVICE + "2");
		}
		// Registers the listener on the second slot only; the parent's first-slot listener is not
		// touched.
		telephonyManager2.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel", number, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extra carries the inverted type from getPhoneType, so the call handler is told the
		// second slot's radio type.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			intent.putExtra("phone", "CDMA");
		} else {
			intent.putExtra("phone", "GSM");
		}
		boolean result = false;
		try {
			context.startActivity(intent);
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
			// A null smsManager2 throws NullPointerException here, which the catch turns into
			// false.
			smsManager2.sendMultipartTextMessage(destinationAddress, scAddress,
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
			// Same contract as sendMultipartTextMessage, including the null smsManager2 case.
			smsManager2.sendTextMessage(destinationAddress, scAddress, text,
					sentIntent, deliveryIntent);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		if (telephonyService2 == null) {
			telephonyService2 = ITelephony.Stub.asInterface(ServiceManager
					.getService(Context.TELEPHONY_SERVICE + "2"));
		}
		ReflectUtil.invokeRemote(telephonyService2, "silenceRinger", null);
	}
}
