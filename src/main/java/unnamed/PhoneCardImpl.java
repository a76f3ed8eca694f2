/*
 * Drives one SIM slot, identified by cardIndex, of a dual-SIM phone behind PhoneCardInterface. It
 * reaches the multi-SIM telephony and SMS binder services by reflection. The constructor binds
 * those services, falls back to the single-SIM phone service or TelephonyManager when a multi-SIM
 * one is missing, and records in sendMode which SMS sending variant exists. Nearly every public
 * method first calls ensureServices to re-bind anything still null. It then tries a chain of
 * reflective calls, falling back to other method names. Failures either turn into default values
 * or are rethrown as RemoteException.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PhoneCardImpl extends PhoneCardInterface {
	/**
	 * This is the shared signature for the many reflective calls whose only argument is the slot
	 * index.
	 */
	protected Class[] intParamTypes = new Class[]{int.class};
	/**
	 * phoneCall puts cardIndex under every one of these extra names, so whichever name the
	 * receiving activity reads gets the slot.
	 */
	protected String[] subscriptionExtraKeys = new String[]{"subscription", "Subscription", "simId"};
	DoubleTelephonyManager doubleTelephony;
	/**
	 * Holds the ITelephonyMSim proxy, or the plain ITelephony proxy when none could be bound. It
	 * is the fallback target for call control.
	 */
	protected Object multiSimService;
	protected ITelephony telephonyService;
	protected TelephonyManager telephonyManager;
	/**
	 * Holds the "phone_msim" system service, or TelephonyManager when that service is absent. All
	 * per-slot queries are sent to this object.
	 */
	protected Object phoneMsimService;
	/**
	 * Holds the ISmsMSim proxy. It stays null when the stub class or binder lookup fails.
	 */
	protected Object smsService;
	protected SmsManager smsManager;

	/**
	 * Reflection variant used to send SMS: 1 = SmsManager, 0 = ISmsMSim with
	 * 6-argument sendText, 2 = ISmsMSim with 7-argument sendText, -1 = not detected.
	 */
	protected int sendMode = -1;

	public PhoneCardImpl(int simCardPos, DoubleTelephonyManager doubleTelephony) {
		this.cardIndex = simCardPos;
		this.doubleTelephony = doubleTelephony;

		try {
			Class stub;
			// From SDK 16 the stub is loaded from the msim subpackage, and before that from the
			// base telephony package. A missing class lands in the catch and leaves the field
			// null.
			if (Build.VERSION.SDK_INT >= 16) {
				stub = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
			} else {
				stub = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
			}
			IBinder b = ServiceManager.checkService("phone_msim");
			Method stub_asInterface = stub.getMethod("asInterface", IBinder.class);
			// asInterface is static, so it is invoked with a null receiver.
			multiSimService = stub_asInterface.invoke(null, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		smsManager = SmsManager.getDefault();
		phoneMsimService = doubleTelephony.context.getSystemService("phone_msim");
		telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		telephonyManager = (TelephonyManager) doubleTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);
		if (multiSimService == null) {
			multiSimService = telephonyService;
		}

		try {
			Class stub;
			if (Build.VERSION.SDK_INT >= 16) {
				stub = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
			} else {
				stub = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
			}
			IBinder b = ServiceManager.checkService("isms_msim");
			Method stub_asInterface = stub.getMethod("asInterface", IBinder.class);
			smsService = stub_asInterface.invoke(null, b);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// On SDK 16 and later, a null smsService makes detection throw, and the send mode then
			// stays -1. A later send call retries detection.
			detectSendMode();
		} catch (Exception e) {
			sendMode = -1;
		}

		// This fallback must come after detectSendMode. Detection picks SmsManager mode 1 exactly
		// when the phone_msim service is missing, and setting the fallback earlier would hide that
		// case.
		if (phoneMsimService == null) {
			phoneMsimService = telephonyManager;
		}
	}

	/**
	 * Detects once which SMS sending variant the platform supports, from the
	 * parameter count of ISmsMSim's sendText.
	 */
	private void detectSendMode() {
		// The detected mode is cached. Only -1 leads to another detection attempt.
		if (sendMode != -1) {
			return ;
		}
		if (phoneMsimService == null) {
			sendMode = 1;
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				// The first declared method named sendText decides the mode from its parameter
				// count. If no such method exists, sendMode stays -1 and both send methods return
				// false.
				Method methods[] = smsService.getClass().getDeclaredMethods();
				for (Method method : methods) {
					if (("sendText").equals(method.getName())) {
						int length = method.getParameterTypes().length;
						if (length == 6) {
							sendMode = 0;
							return ;
						} else if (length == 7) {
							sendMode = 2;
							return ;
						} else {
							sendMode = 1;
							return ;
						}

					}
				}

			} else {
				// Before SDK 16 the 6-argument ISmsMSim variant is assumed without checking.
				sendMode = 0;
			}
		}
	}

	/**
	 * Re-binds every service field that is still null, using the same lookups and fallbacks as the
	 * constructor. phoneMsimService is re-fetched on every call, not only when null. The return
	 * value reports whether multiSimService is available, though the methods here ignore it.
	 */
	public boolean ensureServices() {
		if (multiSimService == null) {
			try {
				Class stub;
				if (Build.VERSION.SDK_INT >= 16) {
					stub = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
				} else {
					stub = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
				}
				IBinder b = ServiceManager.checkService("phone_msim");
				Method stub_asInterface = stub.getMethod("asInterface", IBinder.class);
				multiSimService = stub_asInterface.invoke(null, b);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (telephonyService == null) {

			telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		if (multiSimService == null) {
			multiSimService = telephonyService;
		}
		if (smsService == null) {
			try {
				Class stub;
				if (Build.VERSION.SDK_INT >= 16) {
					stub = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
				} else {
					stub = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
				}
				IBinder b = ServiceManager.checkService("isms_msim");
				Method stub_asInterface = stub.getMethod("asInterface", IBinder.class);
				smsService = stub_asInterface.invoke(null, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) doubleTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (doubleTelephony != null) {
			phoneMsimService = doubleTelephony.context.getSystemService("phone_msim");
			if (phoneMsimService == null) {
				phoneMsimService = telephonyManager;
			}

		}
		return multiSimService != null;
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		ensureServices();

		try {

			// Simulates a headset-hook press, key down then key up, as ordered broadcasts. Only
			// receivers holding CALL_PRIVILEGED get them. The reflective
			// answerRingingCall(cardIndex) is used only if sending these broadcasts throws.
			Intent buttonIntent;
			buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			doubleTelephony.context.sendOrderedBroadcast(buttonIntent,
					"android.permission.CALL_PRIVILEGED");

			buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			doubleTelephony.context.sendOrderedBroadcast(buttonIntent,
					"android.permission.CALL_PRIVILEGED");

		} catch (Exception e) {

			try {
				Method method = multiSimService.getClass().getDeclaredMethod("answerRingingCall", intParamTypes);
				method.setAccessible(true);
				method.invoke(multiSimService, cardIndex);
			} catch (Exception e1) {
				throw new RemoteException();
			}
		}


	}

	@Override
	public void dailPhone(Context ctx, String number) {

		ensureServices();

		try {
			// ITelephony.dial receives no slot index. Any failure is printed and swallowed.
			telephonyService.dial(number);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void endCall() throws RemoteException {
		ensureServices();

		try {
			// Tries the slot-less hangupCall first, then endCall(int), then
			// endCallOnSubscription(int). Only when all three fail does the caller see a
			// RemoteException.
			Method hangupMethod = telephonyService.getClass().getDeclaredMethod("hangupCall");
			hangupMethod.invoke(telephonyService);
		} catch (Exception e) {

			try {
				Method method = multiSimService.getClass().getDeclaredMethod("endCall", intParamTypes);
				method.setAccessible(true);
				method.invoke(multiSimService, cardIndex);
			} catch (Exception e1) {
				try {
					Method method = multiSimService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
					method.setAccessible(true);
					method.invoke(multiSimService, cardIndex);
				} catch (Exception e2) {
					throw new RemoteException();
				}
			}
		}

	}

	@Override
	public int getCallState() {
		ensureServices();
		return (Integer) ReflectUtil.invokeMethod(phoneMsimService, "getCallState", 0, intParamTypes, cardIndex);

	}

	@Override
	public String getCardOperator() {
		ensureServices();
		String operator = (String) ReflectUtil.invokeMethod(phoneMsimService, "getSimOperator", "", intParamTypes, cardIndex);
		return operator;
	}

	@Override
	public int getCardState() {
		ensureServices();
		return (Integer) ReflectUtil.invokeMethod(phoneMsimService, "getSimState", 0, intParamTypes, cardIndex);

	}

	@Override
	public int getDataState() {
		ensureServices();

		// Unlike the other queries, no slot index is passed here, so the data state is not per
		// card.
		return  (Integer) ReflectUtil.invokeMethod(phoneMsimService, "getDataState", 0, null);

	}

	@Override
	public String getIMEI() {
		ensureServices();
		return (String) ReflectUtil.invokeMethod(phoneMsimService, "getDeviceId", "", intParamTypes, cardIndex);
	}

	@Override
	public String getIMSI() {
		ensureServices();
		return (String) ReflectUtil.invokeMethod(phoneMsimService, "getSubscriberId", "", intParamTypes, cardIndex);
	}

	@Override
	public int getNetworkType() {
		ensureServices();
		return (Integer) ReflectUtil.invokeMethod(phoneMsimService, "getNetworkType", 0, intParamTypes, cardIndex);

	}

	@Override
	public int getPhoneType() {
		ensureServices();

		int ret = 0;
		try {
			// Reads the slot's phone type from the platform property. When the slot's operator
			// string equals the code checked here, the result is forced to CDMA. If reflection
			// fails, the result comes from getPhoneType(int) instead.
			Method method = phoneMsimService.getClass().getDeclaredMethod("getPhoneTypeFromProperty", intParamTypes);
			method.setAccessible(true);
			ret = (Integer) method.invoke(phoneMsimService, this.cardIndex);
			if ("46003".equals(getCardOperator())) {
				ret = TelephonyManager.PHONE_TYPE_CDMA;
			}
		} catch (Exception e) {
			ret = (Integer) ReflectUtil.invokeMethod(phoneMsimService, "getPhoneType", 0, intParamTypes, cardIndex);

		}

		return ret;
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdu) {
		// The slot's phone type picks the CDMA or GSM PDU parser. Every pdu element must be a
		// byte[]. An empty pdu array yields an empty result array.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

			SmsMessage[] message = new SmsMessage[pdu.length];
			for (int i = 0; i < pdu.length; i++) {
				message[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
			}
			return message;
		} else {
			com.android.internal.telephony.gsm.SmsMessage[] message = new com.android.internal.telephony.gsm.SmsMessage[pdu.length];
			for (int i = 0; i < pdu.length; i++) {
				message[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdu[i]);
			}
			return message;
		}

	}

	@Override
	public ITelephony getTelephonyService() {
		// Looks up the phone service afresh on each call instead of returning the cached
		// telephonyService field.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {

		ensureServices();

		boolean result = false;
		try {
			// Uses the same three-step fallback chain as endCall, but returns the boolean result.
			// A null return from any step counts as false.
			Method hangupMethod = telephonyService.getClass().getDeclaredMethod("hangupCall");
			Object ret = hangupMethod.invoke(telephonyService);
			result = ret != null ? (Boolean) ret : false;
		} catch (Exception e) {

			try {
				Method method = multiSimService.getClass().getDeclaredMethod("endCall", intParamTypes);
				method.setAccessible(true);
				Object invokeResult = method.invoke(multiSimService, cardIndex);
				result = invokeResult != null ? (Boolean) invokeResult : false;
			} catch (Exception e1) {
				try {
					Method method = multiSimService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
					method.setAccessible(true);
					Object invokeResult = method.invoke(multiSimService, cardIndex);
					result = invokeResult != null ? (Boolean) invokeResult : false;
				} catch (Exception e2) {
					throw new RemoteException();
				}
			}
		}
		return result;
	}

	@Override
	public boolean hasIccCard() {
		ensureServices();
		// Only ABSENT and UNKNOWN count as no card, so a PIN- or PUK-locked card still counts as
		// present. isAvailable below is stricter and requires READY.
		int state = getCardState();
		if (state == TelephonyManager.SIM_STATE_ABSENT
				|| state == TelephonyManager.SIM_STATE_UNKNOWN) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isAvailable() {
		ensureServices();

		int state = (Integer) ReflectUtil.invokeMethod(phoneMsimService, "getSimState", 0, intParamTypes, cardIndex);
		if (state == TelephonyManager.SIM_STATE_READY){
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isRinging() throws RemoteException {
		try {
			// Any failure is reported as RemoteException, whether multiSimService is null or the
			// isRinging method is missing.
			Method method = multiSimService.getClass().getDeclaredMethod("isRinging");
			method.setAccessible(true);
			Object result = method.invoke(multiSimService);
			return result != null ? (Boolean) result : false;
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		ensureServices();
		if (phoneMsimService != null) {
			ReflectUtil.invokeMethod(phoneMsimService, "listen", null, new Class[]{PhoneStateListener.class, int.class}, listener, events);
		} else {
			// No multi-SIM service yet: retry registering later
			Handler handler = new Handler(doubleTelephony.context.getMainLooper());
			// ListenDelayTask calls listen again after 10 s on the main looper. The registration
			// therefore keeps rescheduling itself until a service object exists.
			Runnable task = new ListenDelayTask(this, listener, events);

			handler.postDelayed(task, 10000);

		}

	}

	@Override
	public boolean phoneCall(Context ctx, String number) {
		boolean result = false;
		// All device models except the one checked here start a CALL activity intent. NEW_TASK is
		// set because ctx need not be an Activity. The checked model instead calls
		// callOnSubscription(String, int) by reflection, and any failure there quietly returns
		// false.
		if (!DeviceModelUtil.isModel("K-Touch E619")) {


			Intent intent = new Intent();
			intent.setAction("android.intent.action.CALL");
			for (int i = 0; i < subscriptionExtraKeys.length; i++) {
				intent.putExtra(subscriptionExtraKeys[i], cardIndex);
			}
			intent.setData(Uri.fromParts("tel", number, null));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				ctx.startActivity(intent);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				Method method = multiSimService.getClass().getDeclaredMethod("callOnSubscription", String.class, int.class);
				method.setAccessible(true);
				method.invoke(multiSimService, number, cardIndex);
				result = true;
			} catch (Exception e) {
			}

		}
		return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
		ensureServices();

		try {
			detectSendMode();
		} catch (Exception e) {
			sendMode = -1;
			return false;
		}



		// Mode 1 looks up SmsManager.sendMultipartTextMessage with ArrayList parameters. Modes 0
		// and 2 look up sendMultipartText on smsService with List parameters. Every signature ends
		// with the int slot.
		Class[] cls = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class};

		if (sendMode == 2 || sendMode == 0) {
			cls[2] = List.class;
			cls[3] = List.class;
			cls[4] = List.class;
		}

		try {
			// With sendMode -1 neither branch runs and the method returns false. Reflection errors
			// are printed and also give false.
			if (sendMode == 1) {
				Method method = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", cls);
				method.invoke(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardIndex);
				return true;
			} else if (sendMode == 0 || sendMode == 2) {
				Method method = smsService.getClass().getDeclaredMethod("sendMultipartText", cls);
				method.invoke(smsService, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardIndex);
				return true;
			}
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
		return false;
	}

	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		ensureServices();

		try {
			detectSendMode();
		} catch (Exception e) {
			sendMode = -1;
			return false;
		}

		// Modes 0 and 1 use 6 parameters and mode 2 uses 7. For mode 2 the signature is (String,
		// String, String, PendingIntent, PendingIntent, int, int), and cardIndex fills both
		// trailing ints.
		Class[] cls = new Class[( sendMode == 1 || sendMode == 0) ? 6 : 7];
		cls[0] = String.class;
		cls[1] = String.class;
		cls[2] = String.class;
		cls[3] = PendingIntent.class;
		cls[4] = PendingIntent.class;
		cls[5] = int.class;
		if (sendMode == 2) {
			cls[6] = int.class;
		}

		try {
			if (sendMode == 1) {
				// Mode 1 sends through SmsManager.sendTextMessage with the slot appended. Modes 0
				// and 2 call sendText on smsService instead.
				Method method = smsManager.getClass().getDeclaredMethod("sendTextMessage", cls);
				method.invoke(smsManager, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex);
				return true;
			} else if (sendMode == 0) {
				Method method = smsService.getClass().getDeclaredMethod("sendText", cls);
				method.invoke(smsService, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex);
				return true;
			} else if (sendMode == 2) {
				Method method = smsService.getClass().getDeclaredMethod("sendText", cls);
				method.invoke(smsService, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex, cardIndex);
				return true;
			}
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
		return false;
	}


	@Override
	public void silenceRinger() throws RemoteException {
		ensureServices();

		try {
			// Any failure of the reflective silenceRinger call is rethrown as RemoteException.
			Method method = multiSimService.getClass().getDeclaredMethod("silenceRinger");
			method.setAccessible(true);
			method.invoke(multiSimService);
		} catch (Exception e) {
			throw new RemoteException();
		}
	}
}
