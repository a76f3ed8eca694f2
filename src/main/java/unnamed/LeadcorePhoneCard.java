/*
 * Wraps one SIM slot of a Leadcore dual-SIM phone. Per-card getters call "MSMS"-suffixed
 * TelephonyManager methods through ReflectUtil.invokeMethod, passing cardIndex and a default value
 * (idle state, empty string or 0). Answering, ending, ringing and silencing go to the shared
 * ITelephony binder without a slot. ensureServices refetches a null binder or telephony manager
 * and runs before most service calls. SMS sending tries the per-card MSMS method first and falls
 * back to the plain SmsManager method, which carries no card index.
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
import com.qihoo360.mobilesafe.telephony_leadcore.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class LeadcorePhoneCard extends PhoneCardInterface {
	
	DoubleTelephonyManager manager;
	protected TelephonyManager telephonyManager;
	protected ITelephony telephonyService;
	protected SmsManager smsManager;
	/**
	 * Parameter list for the MSMS getters, whose only argument is the card index.
	 */
	protected Class[] intArgTypes = new Class[] { int.class };
	
	public LeadcorePhoneCard(int id, DoubleTelephonyManager manager) {
		this.cardIndex = id;
		this.manager = manager;
		// "phone" is the value of Context.TELEPHONY_SERVICE, so this binder comes from the same
		// service that ensureServices looks up.
		telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		smsManager = SmsManager.getDefault();
		telephonyManager = 
				(TelephonyManager) this.manager.context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Fills in whichever cached service is still null. The boolean reports only whether the binder
	 * is present, and every caller in this class ignores it.
	 */
	public boolean ensureServices() {
		if(telephonyService == null) {
			telephonyService = 
					ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
		if(telephonyManager == null) {
			telephonyManager =
					(TelephonyManager) this.manager.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyService != null;
	}

	@Override
	public void answerRingingCall() throws RemoteException {
        ensureServices();
        // Not per-card: answer, end, ringing and silence use the shared service without cardIndex.
        ReflectUtil.invokeRemote(telephonyService, "answerRingingCall", null);
	}

	@Override
	public void dailPhone(Context context, String phone) {
        ensureServices();
        try {
        	// If the binder is still null after ensureServices, the resulting NullPointerException
        	// is caught and printed here too, so dialing fails silently.
        	telephonyService.dial(phone);
        } catch (Exception e) {
            e.printStackTrace();
        } 
	}

	@Override
	public void endCall() throws RemoteException {
        ensureServices();
        ReflectUtil.invokeRemote(telephonyService, "endCall", null);
	}

	@Override
	public int getCallState() {
        ensureServices();
        return (Integer) ReflectUtil.invokeMethod(
				telephonyManager, "getCallStateMSMS", TelephonyManager.CALL_STATE_IDLE, 
				intArgTypes, cardIndex);
	}

	@Override
	public String getCardOperator() {
        ensureServices();
        return (String) ReflectUtil.invokeMethod(
				telephonyManager, "getSimOperatorMSMS", "", intArgTypes, cardIndex);
	}

	@Override
	public int getCardState() {
        ensureServices();
        // The 0 passed here equals SIM_STATE_UNKNOWN, which hasIccCard and isAvailable both test
        // for.
        return (Integer) ReflectUtil.invokeMethod(
				telephonyManager, "getSimStateMSMS", 0, intArgTypes, cardIndex);
	}

	@Override
	public int getDataState() {
        ensureServices();
        return (Integer) ReflectUtil.invokeMethod(
				telephonyManager, "getDataStateMSMS", 0, intArgTypes, cardIndex);
	}

	@Override
	public String getIMEI() {
        ensureServices();
        return (String) ReflectUtil.invokeMethod(
				telephonyManager, "getDeviceIdMSMS", "", intArgTypes, cardIndex);
	}

	@Override
	public String getIMSI() {
        ensureServices();
        return (String) ReflectUtil.invokeMethod(
				telephonyManager, "getSubscriberIdMSMS", "", intArgTypes, cardIndex);
	}

	@Override
	public int getNetworkType() {
        ensureServices();
        return (Integer) ReflectUtil.invokeMethod(
				telephonyManager, "getNetworkTypeMSMS", 0, intArgTypes, cardIndex);
	}

	@Override
	public int getPhoneType() {
		// Not per card: this uses the default telephony manager and skips ensureServices, so it
		// relies on the field set in the constructor.
		return telephonyManager.getPhoneType();
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] smsArray) {
        // For CDMA, each byte[] is parsed as a CDMA PDU, and for any other phone type as a GSM
        // PDU. Because the type is not per card, both slots pick the same parser.
        if(getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage sms[] = new SmsMessage[smsArray.length];
            for (int i = 0; i < smsArray.length; i++) {
            	sms[i] = SmsMessage.createFromPdu((byte[])smsArray[i]);
            }
            return sms;
        } else {
            com.android.internal.telephony.gsm.SmsMessage sms[] = 
            		new com.android.internal.telephony.gsm.SmsMessage[smsArray.length];
            for (int i = 0; i < smsArray.length; i++) {
            	sms[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) smsArray[i]);
            }
            return sms;
        }
	}

	@Override
	public ITelephony getTelephonyService() {
        // This returns a freshly looked-up binder and leaves the cached telephonyService
        // untouched.
        return ITelephony.Stub.asInterface(
				ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
        ensureServices();
        return (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCall", null);
	}

	@Override
	public boolean hasIccCard() {
        // Only ABSENT and UNKNOWN count as no card, so locked states such as PIN required still
        // report a card as present.
        int state = getCardState();
        return state != TelephonyManager.SIM_STATE_ABSENT &&
				state != TelephonyManager.SIM_STATE_UNKNOWN;
	}

	@Override
	public boolean isAvailable() {
        // READY is available. UNKNOWN is available only with a non-empty IMSI, and every other
        // state is not. For example, a card in the PIN-required state returns false even if an
        // IMSI could be read.
        int state = getCardState();
        if (state == TelephonyManager.SIM_STATE_READY)
            return true;
        return state == TelephonyManager.SIM_STATE_UNKNOWN && 
				!TextUtils.isEmpty(getIMSI());
	}

	@Override
	public boolean isRinging() throws RemoteException {
        ensureServices();
        return (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRinging", null);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// The listener is registered on the default manager, so it is not tied to this card.
		telephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String phone) {
        boolean result;        
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        result = true;
        // The "linkID" extra carries the card index that selects the slot for the outgoing call.
        intent.putExtra("linkID", cardIndex);
        intent.setData(Uri.fromParts("tel", phone, null));
        // setFlags replaces every existing flag with NEW_TASK, which lets a non-Activity Context
        // start the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // Any exception from the MSMS lookup or call triggers the plain SmsManager send, which
        // does not choose this card. The result is false only when both fail, and the fallback's
        // exception is not printed.
        boolean result;
        try {
        	Class[] argTypes = new Class[] { 
        			String.class, String.class, ArrayList.class, ArrayList.class,
        			ArrayList.class, int.class };
            Method meth = smsManager.getClass().getDeclaredMethod(
            		"sendMultipartTextMessageMSMS", argTypes);
            meth.invoke(smsManager, 
            		destinationAddress, scAddress, parts, 
            		sentIntents, deliveryIntents, cardIndex);
            result = true;
        } catch (Exception e) {
            try {
                smsManager.sendMultipartTextMessage(
                		destinationAddress, scAddress, parts, 
                		sentIntents, deliveryIntents);
                result = true;
            } catch(Exception e1) {
                result = false;
            }
        }
        return result;
	}

	@Override
	public boolean sendTextMessage(
			String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // Same two-step order as the multipart send: first the per-card MSMS overload, then the
        // default-card SmsManager.sendTextMessage. Only the second failure is printed.
        boolean result;
        try {
        	Class[] argTypes = new Class[] { 
					String.class, String.class, String.class, PendingIntent.class, 
					PendingIntent.class, int.class };
        	Method meth = smsManager.getClass().getDeclaredMethod("sendTextMessageMSMS", argTypes);
        	meth.invoke(smsManager, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex);
            result = true;
        } catch (Exception e) {
            try {
                smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                result = true;
            } catch (Exception e1) {
                result = false;
                e1.printStackTrace();
            }
        }
        return result;
	}

	@Override
	public void silenceRinger() throws RemoteException {
        ensureServices();
        ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);
	}
}
