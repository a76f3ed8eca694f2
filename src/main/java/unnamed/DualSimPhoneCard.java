/*
 * Drives one SIM card of a dual-SIM phone through an ITelephony binder, an SmsManager and a
 * TelephonyManager, each chosen by cardIndex. initServices fills whichever of the three is still
 * null, and most query, call and SMS methods call it first, so a lookup that failed earlier is
 * tried again on the next call. Call control invokes ITelephony methods by name, SMS sending tries
 * an index-taking overload before the standard one, and dialing goes through intents. On one model
 * a service-state listener writes serviceState, which then decides isAvailable.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_sp.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DualSimPhoneCard extends PhoneCardInterface {

    /**
     * Last ServiceState.getState() value seen by listenPhoneState; 0 is STATE_IN_SERVICE. It is
     * updated only on the model that registers the listener.
     */
    private int serviceState = 0;

    /**
     * Taken from the manager and used for the system-service lookups.
     */
    private Context context;

    protected SmsManager smsManager;

    private ITelephony telephony;

    private TelephonyManager telephonyManager;

    /**
     * initServices must run before listenPhoneState, because the listener is registered on
     * telephonyManager.
     */
    public DualSimPhoneCard(int slotId, DoubleTelephonyManager doubleTelephonyManager) {
        this.cardIndex = slotId;
        this.context = doubleTelephonyManager.context;
        initServices();

        // The service-state listener is registered only on this model, because isAvailable reads
        // serviceState there.
        if (DeviceModelUtil.isModel("NETPAL A8G3")) {
            listenPhoneState();
        }
    }

    /**
     * Static setter so the anonymous listener can write serviceState.
     */
    public static void setServiceState(DualSimPhoneCard dualSimPhoneCard, int state) {
        dualSimPhoneCard.serviceState = state;
    }

    private void initServices() {
        // Each block fills only a field that is still null, so repeated calls do no extra work
        // once all three are set.
        if (this.telephony == null) {
            // Index 1 uses the "phone1" binder and every other index, 0 included, uses "phone". No
            // fallback applies here, so a missing service leaves telephony null until a later call
            // retries.
            if (this.cardIndex == 1) {
                this.telephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone1"));
            } else {
                this.telephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
            }
        }
        if (this.smsManager == null) {
            try {
                // SmsManager.getDefault(int phoneId) is hidden, so it is looked up by reflection
                Method getDefaultMethod = SmsManager.class.getDeclaredMethod("getDefault",
                        int.class);
                getDefaultMethod.setAccessible(true);
                // getDefault is static, so the first invoke argument is ignored and cardIndex
                // picks the manager.
                this.smsManager = (SmsManager) getDefaultMethod.invoke(SmsManager.class,
                        this.cardIndex);
            } catch (Exception e) {
                // Any reflection failure, such as the overload not existing, leaves this card on
                // the default manager.
                this.smsManager = SmsManager.getDefault();
            }
        }
        if (this.telephonyManager == null) {
            // Index 1 asks for "phone1" and any other index for "phone0"; getSystemService returns
            // null for a name it does not know, and the next check handles that case.
            if (this.cardIndex == 1) {
                this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone1"));
            } else {
                this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone0"));
            }
            if (this.telephonyManager == null) {
                // Falls back to the standard "phone" TelephonyManager.
                this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone"));
            }
        }
    }

    public void listenPhoneState() {
        // The listener only copies the state code; isInService interprets it.
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            public void onServiceStateChanged(ServiceState serviceState) {
                setServiceState(DualSimPhoneCard.this, serviceState.getState());
            }
        };
        // Only LISTEN_SERVICE_STATE is requested, so onServiceStateChanged is the only callback
        // that fires.
        this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    public void answerRingingCall() throws RemoteException {
        initServices();
        // The binder method is called by name through ReflectUtil, and its return value is
        // discarded.
        ReflectUtil.invokeRemote(this.telephony, "answerRingingCall", null);
    }

    public boolean isInService() {
        // Compares the last recorded state code; nothing here queries the radio.
        return this.serviceState == ServiceState.STATE_IN_SERVICE;
    }

    public void dailPhone(Context context, String phoneNumber) {
        // Opens the dialer prefilled with the number instead of placing the call. The intent
        // carries no card index, and a failure to start is printed and swallowed.
        Uri uri = Uri.fromParts("tel", phoneNumber, null);
        Intent it = new Intent("android.intent.action.DIAL", uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endCall() throws RemoteException {
        initServices();
        // Makes the same binder call as hangUpCall, but discards the result.
        ReflectUtil.invokeRemote(this.telephony, "endCall", null);
    }

    public int getCallState() {
        initServices();
        return this.telephonyManager.getCallState();
    }

    public String getCardOperator() {
        initServices();
        return this.telephonyManager.getSimOperator();
    }

    public int getCardState() {
        initServices();
        return this.telephonyManager.getSimState();
    }

    public int getDataState() {
        initServices();
        return this.telephonyManager.getDataState();
    }

    public String getIMEI() {
        initServices();
        return this.telephonyManager.getDeviceId();
    }

    public String getIMSI() {
        initServices();
        return this.telephonyManager.getSubscriberId();
    }

    public int getNetworkType() {
        initServices();
        return this.telephonyManager.getNetworkType();
    }

    public int getPhoneType() {
        initServices();
        return this.telephonyManager.getPhoneType();
    }

    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // getPhoneType goes through initServices, so the parser matches this card's own radio
        // type.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // Produces one message per PDU, in order. Each element must be a byte array, and an
            // empty input yields an empty result.
            SmsMessage[] msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            return msgs;
        }
        // Any type other than CDMA, including GSM and none, is parsed with the GSM format.
        com.android.internal.telephony.gsm.SmsMessage[] msgs = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++) {
            msgs[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
        }
        return msgs;
    }

    public ITelephony getTelephonyService() {
        initServices();
        return this.telephony;
    }

    public boolean hangUpCall() throws RemoteException {
        initServices();
        // Unlike endCall, returns the binder's result as a Boolean.
        return (Boolean) ReflectUtil.invokeRemote(this.telephony, "endCall", null);
    }

    public boolean hasIccCard() {
        initServices();
        int state = getCardState();
        // Absent or unknown means no card. Any other state, such as PIN_REQUIRED, counts as
        // present even though isAvailable would return false.
        return (state != TelephonyManager.SIM_STATE_ABSENT)
                && (state != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    public boolean isAvailable() {
        initServices();
        // On this model, availability comes from the listener's service state, not SIM READY.
        // Before the first callback serviceState is 0, so the card reads as available.
        if (DeviceModelUtil.isModel("NETPAL A8G3")) {
            return isInService();
        }
        // On other models only SIM_STATE_READY counts, so a locked or absent card is unavailable.
        return this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isRinging() throws RemoteException {
        initServices();
        return (Boolean) ReflectUtil.invokeRemote(this.telephony, "isRinging", null);
    }

    public void listen(PhoneStateListener listener, int events) {
        try {// use the hidden internalListen when the platform has it
            Method method = TelephonyManager.class.getDeclaredMethod("internalListen",
                    new Class[] {
                            PhoneStateListener.class, Integer.TYPE
                    });
            method.setAccessible(true);
            method.invoke(this.telephonyManager, new Object[] {
                    listener, events
            });
        } catch (Exception e) {
            // Any failure, including an exception raised inside internalListen, falls back to the
            // public listen.
            this.telephonyManager.listen(listener, events);
        }
    }

    public boolean phoneCall(Context context, String phoneNumber) {
        // Stays true unless startActivity throws.
        boolean flag = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // "phone_id" carries the raw cardIndex, and the SIM_SELECTED extra is always true.
        intent.putExtra("phone_id", this.cardIndex);
        intent.setData(Uri.fromParts("tel", phoneNumber, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.android.phone.extra.SIM_SELECTED", true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public boolean sendMultipartTextMessage(String destAddr, String scAddr, ArrayList texts,
            ArrayList sentIntents, ArrayList deliveryIntents) {
        initServices();
        try {
            // getDeclaredMethod finds only a method declared on the runtime SmsManager class
            // itself, one that ends with an int parameter that receives cardIndex.
            Method method = this.smsManager.getClass().getDeclaredMethod(
                    "sendMultipartTextMessage",
                    new Class[] {
                            String.class, String.class, ArrayList.class,
                            ArrayList.class, ArrayList.class, int.class
                    });
            // setAccessible is not called, so a non-public overload throws here and sends the call
            // to the fallback.
            method.invoke(this.smsManager, new Object[] {
                    destAddr, scAddr, texts,
                    sentIntents, deliveryIntents, this.cardIndex
            });

            return true;
        } catch (Exception e1) {
            // Sends through the standard five-argument form on the same manager; the method
            // returns false only if this also throws.
            try {
                smsManager.sendMultipartTextMessage(destAddr, scAddr,
                        texts, sentIntents, deliveryIntents);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        initServices();
        try {
            // Uses the same two-step attempt as sendMultipartTextMessage: the index-taking
            // overload first, then the standard call.
            Method method = this.smsManager.getClass().getDeclaredMethod("sendTextMessage",
                    new Class[] {
                            String.class, String.class, String.class,
                            PendingIntent.class, PendingIntent.class, int.class
                    });
            method.invoke(this.smsManager, new Object[] {
                    destinationAddress, scAddress, text, sentIntent,
                    deliveryIntent, this.cardIndex
            });
            return true;
        } catch (Exception e1) {
            try {
                smsManager.sendTextMessage(destinationAddress, scAddress,
                        text, sentIntent, deliveryIntent);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void silenceRinger() throws RemoteException {
        initServices();
        ReflectUtil.invokeRemote(this.telephony, "silenceRinger", null);
    }
}
