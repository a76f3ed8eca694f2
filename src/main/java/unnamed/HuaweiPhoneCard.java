/*
 * Wraps one SIM slot of a Huawei dual-SIM phone behind the card interface. The constructor caches
 * the SMS manager, the telephony manager taken from the manager's context, and the ITelephony
 * binder, and later calls read those fields. Most queries go through invokeMethod, which passes
 * cardIndex as the last argument, prints any reflective failure and returns null. When an int or
 * boolean getter gets that null, unboxing it throws NullPointerException. Sending SMS and
 * answering calls use their own try blocks instead, so a failure there becomes false or a
 * RemoteException.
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
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_huaweis8520.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Per-card wrapper for Huawei dual-SIM phones. Nearly every per-card query is reached by
 * reflection on a method that takes cardIndex as its trailing int argument.
 */
public class HuaweiPhoneCard extends PhoneCardInterface {
	/**
	 * Shared parameter list for reflected calls whose only argument is the card index.
	 */
	private final Class[] intArgTypes = new Class[] { int.class };
    DoubleTelephonyManager manager;
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;
    
    public HuaweiPhoneCard(int id, DoubleTelephonyManager manager) {
        // cardIndex is the inherited field that every per-card reflected call passes as its
        // trailing int.
        this.cardIndex = id;
        this.manager = manager;
        smsManager = SmsManager.getDefault();
        telephonyManager = 
                (TelephonyManager) manager.context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyService = 
                ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
    }
    
    /**
     * Looks up the method on obj's runtime class, makes it accessible and invokes it. Each
     * reflective exception, including an exception thrown by the target and wrapped in
     * InvocationTargetException, is printed and turned into null. A caller therefore cannot tell a
     * failed call from a method that returned null.
     */
    private Object invokeMethod(Object obj, String methodName, Class[] parameterType, Object... paramValues) {
        try {
			// getDeclaredMethod only searches the exact runtime class, so a method that the class
			// inherits and does not redeclare is reported as NoSuchMethodException.
			Method m = obj.getClass().getDeclaredMethod(methodName, parameterType);
			m.setAccessible(true);
			return m.invoke(obj, paramValues);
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
        return null;
    }

	@Override
	public void answerRingingCall() throws RemoteException {
        try {
            // This bypasses invokeMethod so that a failure reaches the caller instead of being
            // swallowed.
            Method method =
                telephonyService.getClass().getDeclaredMethod("answerRingingCallOnSubscription",
                int.class);
            method.setAccessible(true);
            method.invoke(telephonyService, cardIndex);
        } catch (Exception e) {
            // The original cause is dropped, so the caller only learns that answering failed.
            throw new RemoteException();
        }		
	}

	@Override
	public void dailPhone(Context context, String phone) {
		invokeMethod(telephonyService, "dialOnSubscription", 
				new Class[] {String.class, int.class}, phone, cardIndex);
	}

	@Override
	public void endCall() {
		// The reflected result is discarded; hangUpCall makes the same call and returns its
		// Boolean.
		invokeMethod(telephonyService, "endCallOnSubscription", intArgTypes, cardIndex);
	}

	@Override
	public int getCallState() {
		return (Integer) invokeMethod(telephonyManager, "getCallState", intArgTypes, cardIndex);
	}

	@Override
	public String getCardOperator() {
		return (String) invokeMethod(telephonyManager, "getSimOperator", intArgTypes, cardIndex);
	}

	@Override
	public int getCardState() {
		// Derived from isAvailable, so the only values returned are READY and ABSENT, never PIN,
		// PUK or unknown states.
		return isAvailable() ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT;
	}

	@Override
	public int getDataState() {
        // Reads the default telephony manager without cardIndex, so both cards report the same
        // data state.
        return telephonyManager.getDataState();
	}

	@Override
	public String getIMEI() {
        return (String) invokeMethod(telephonyManager, "getDeviceId", intArgTypes, cardIndex);
	}

	@Override
	public String getIMSI() {
        return (String) invokeMethod(telephonyManager, "getSubscriberId", intArgTypes, cardIndex);
	}

	@Override
	public int getNetworkType() {
        return (Integer) invokeMethod(telephonyManager, "getNetworkType", intArgTypes, cardIndex);
	}

	@Override
	public int getPhoneType() {
		return (Integer) invokeMethod(telephonyManager, "getPhoneType", intArgTypes, cardIndex);
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] smsArray) {
        // The parser is chosen by this card's phone type: CDMA cards use the CDMA parser, every
        // other type uses the GSM one. Each element must be a byte[] PDU, and an empty input gives
        // an empty array.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage sms[] = new SmsMessage[smsArray.length];
            for (int i = 0; i < smsArray.length; i++)
                sms[i] = SmsMessage.createFromPdu((byte[]) smsArray[i]);
            return sms;
        }
        com.android.internal.telephony.gsm.SmsMessage sms[] =
            new com.android.internal.telephony.gsm.SmsMessage[smsArray.length];
        for (int i = 0; i < smsArray.length; i++)
            sms[i] =
                com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) smsArray[i]);
        return sms;
	}

	@Override
	public ITelephony getTelephonyService() {
		// Fetches a fresh binder for the "phone" service on each call instead of returning the
		// cached telephonyService.
		return ITelephony.Stub.asInterface(
				ServiceManager.checkService("phone"));
	}

	@Override
	public boolean hangUpCall() {
		return (Boolean) invokeMethod(telephonyService, "endCallOnSubscription", intArgTypes, cardIndex);
	}

	@Override
	public boolean hasIccCard() {
		return (Boolean) invokeMethod(telephonyManager, "hasIccCard", intArgTypes, cardIndex);
	}

	@Override
	public boolean isAvailable() {
        // Slot 0 counts as present when it has a non-empty IMSI, any other slot when it has a
        // non-empty operator code. For example, card 1 with a null or "" operator is reported
        // unavailable.
        if (cardIndex == 0) {
            if (!TextUtils.isEmpty(getIMSI()))
                return true;
        } else {
            if (!TextUtils.isEmpty(getCardOperator()))
                return true;
        }
        return false;
	}

	@Override
	public boolean isRinging() {
        return (Boolean) invokeMethod(telephonyService, "isRingingOnSubscription", intArgTypes, cardIndex);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// The listener is registered without cardIndex, so it is not tied to this card.
		invokeMethod(telephonyManager, "listen", 
				new Class[]{PhoneStateListener.class, int.class}, listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String phone) {
        boolean result;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        result = true;
        intent.putExtra("Subscription", cardIndex);
        // Uri.fromParts treats the number as the opaque part and encodes characters such as '#'
        // when the URI is built.
        intent.setData(Uri.fromParts("tel", phone, null));
        // NEW_TASK lets the call start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
		// true unless the lookup or the invocation throws, including an exception raised inside
		// the reflected SmsManager method.
		boolean result = true;
        try {
        	// Called directly, not through invokeMethod, so that a failure reaches the catch.
        	smsManager.getClass().getDeclaredMethod(
				"sendMultipartTextMessage", 
				new Class[] { String.class, String.class, ArrayList.class, ArrayList.class, 
						ArrayList.class, int.class }).invoke(
				smsManager, 
				destinationAddress, 
				scAddress, 
				parts, 
				sentIntents, 
				deliveryIntents, 
				cardIndex);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
	}

	@Override
	public boolean sendTextMessage(
			String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		// This has the same shape as sendMultipartTextMessage: it resolves the six-argument
		// overload whose last parameter is the card index, and any exception turns the result to
		// false.
		boolean result = true;
        try {
            Method method =
                smsManager.getClass().getDeclaredMethod(
                        "sendTextMessage",
                        new Class[] { String.class, String.class, String.class, PendingIntent.class,
                                PendingIntent.class, int.class });
            method.invoke(smsManager, destinationAddress, scAddress, text, sentIntent,
                    deliveryIntent, cardIndex);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		// This call carries no slot argument, so it acts on the ringer regardless of cardIndex.
		ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);
	}
}
