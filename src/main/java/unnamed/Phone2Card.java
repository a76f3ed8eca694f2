/*
 * Second-card variant of the superclass: most operations go to "phone2" lookups, a
 * TelephonyManager system service and an ITelephony binder, and SMS is sent through a
 * nine-argument reflective call on the default SmsManager. The constructor fetches all three. Some
 * TelephonyManager methods and all binder methods look their object up again when it is null,
 * while the other getters use the constructor's result as is. getPhoneType reads the inherited
 * telephonyManager, and dialing passes the card number as an intent extra.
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
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Phone2Card extends SamsungPhoneCard {

    /**
     * Set by the constructor. getIMEI, getIMSI, isAvailable and listen look it up again if it is
     * null; the other getters use it without a check.
     */
    private TelephonyManager telephonyManager2;

    /**
     * Always SmsManager.getDefault(); sends reach it only through the nine-parameter overloads.
     */
    private SmsManager smsManager2;

    /**
     * Binder for "phone2". answerRingingCall, endCall, hangUpCall, isRinging and silenceRinger
     * fetch it again when it is null.
     */
    private ITelephony telephonyService;

    public Phone2Card(int slot, DoubleTelephonyManager doubleTelephonyManager) {
        super(slot, doubleTelephonyManager);
        telephonyManager2 = (TelephonyManager) (doubleTelephonyManager.context
                .getSystemService("phone2"));
        smsManager2 = SmsManager.getDefault();
        telephonyService = ITelephony.Stub.asInterface(ServiceManager
                .getService("phone2"));
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        // Fetched again here in case the constructor's lookup returned null.
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        ReflectUtil.invokeRemote(telephonyService, "answerRingingCall", null);
    }

    @Override
    public void endCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        ReflectUtil.invokeRemote(telephonyService, "endCall", null);
    }

    @Override
    public int getCallState() {
        // Has no null check here, unlike getIMEI.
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
            telephonyManager2 = (TelephonyManager) (doubleTelephonyManager.context.getSystemService("phone2"));
        }
        return telephonyManager2.getDeviceId();
    }

    @Override
    public String getIMSI() {
        if (telephonyManager2 == null) {
            telephonyManager2 = (TelephonyManager) (doubleTelephonyManager.context
                    .getSystemService("phone2"));
        }
        return telephonyManager2.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        return telephonyManager2.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        // Reports the opposite of the inherited telephonyManager's type: GSM there gives CDMA
        // here, and any other value, CDMA included, gives GSM.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return TelephonyManager.PHONE_TYPE_CDMA;
        }
        return TelephonyManager.PHONE_TYPE_GSM;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // The parser follows getPhoneType, so it is CDMA exactly when the inherited manager
        // reports GSM.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++)
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            return messages;
        }
        else {
            com.android.internal.telephony.gsm.SmsMessage[] messages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++)
                messages[i] = com.android.internal.telephony.gsm.SmsMessage
                        .createFromPdu((byte[]) pdus[i]);
            return messages;
        }
    }

    @Override
    public ITelephony getTelephonyService() {
        // Looks the binder up on every call and does not store it in telephonyService.
        return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        return (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCall", null);
    }

    @Override
    public boolean hasIccCard() {
        // Only an absent or unknown state counts as no card; any other state, such as
        // PIN_REQUIRED, counts as present.
        int state = getCardState();
        if ((state == TelephonyManager.SIM_STATE_ABSENT)
                || (state == TelephonyManager.SIM_STATE_UNKNOWN)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public boolean isAvailable() {
        if (telephonyManager2 == null) {
            telephonyManager2 = (TelephonyManager) (doubleTelephonyManager.context
                    .getSystemService("phone2"));
        }
        // Only SIM_STATE_READY counts as available.
        return (telephonyManager2.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (telephonyService == null) {
            // Fetches again with checkService, while the other binder methods use getService.
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
        }
        return (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRinging", null);
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        if (telephonyManager2 == null) {
            telephonyManager2 = (TelephonyManager) (doubleTelephonyManager.context
                    .getSystemService("phone2"));
        }
        // Registers directly, without the hidden internalListen attempt that DualSimPhoneCard
        // makes.
        telephonyManager2.listen(listener, events);
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", phoneNumber, null));
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        // The "simnum" extra carries 2 for this card.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("simnum", 2);
        try {
            context.startActivity(intent);
            // Returns true once startActivity returns; any exception is printed and the method
            // returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
            ArrayList texts, ArrayList sentIntents, ArrayList deliveryIntents) {
        try {
            // getMethod finds only public methods, inherited ones included. If SmsManager has no
            // overload with these nine parameters, the lookup throws and the method returns false,
            // with no fallback to the standard send.
            Method method = SmsManager.class.getMethod("sendMultipartTextMessage", new Class[]
            {
                    String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class,
                    Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
            });
            // The boxed values unbox into the boolean and three int parameters during invoke.
            Object[] args = new Object[]
            {
                    destinationAddress, scAddress, texts, sentIntents, deliveryIntents, Boolean.FALSE, Integer.valueOf(
                            255), Integer.valueOf(0), Integer.valueOf(2)
            };
            method.invoke(smsManager2, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            // Uses the same nine-parameter lookup and fixed trailing arguments as
            // sendMultipartTextMessage; any failure is printed and the method returns false.
            Method method = SmsManager.class.getMethod("sendTextMessage", new Class[]
            {
                    String.class, String.class, String.class, PendingIntent.class, PendingIntent.class,
                    Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
            });
            Object[] args = new Object[]
            {
                    destinationAddress, scAddress, text, sentIntent, deliveryIntent, Boolean.FALSE, Integer.valueOf(
                            255), Integer.valueOf(0), Integer.valueOf(2)
            };
            method.invoke(smsManager2, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        // The result of the binder call is discarded.
        ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);

    }
}
