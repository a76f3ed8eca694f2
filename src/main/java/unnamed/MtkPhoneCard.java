/*
 * Each instance serves one slot. Getters call "Gemini"-suffixed TelephonyManager methods through
 * ReflectUtil.invokeMethod with a default value. Call control calls Gemini ITelephony methods
 * through ReflectUtil.invokeRemote, refetching the binder whenever the cached field is null. SMS
 * goes directly to the static GeminiSmsManager methods. phoneCall picks a broadcast or an activity
 * intent by SDK level, while dailPhone only opens the dialer without choosing a slot.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gemini.GeminiSmsManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_mtk.DoubleTelephonyManager;

import java.util.ArrayList;

/**
 * Per-card wrapper for MTK dual-SIM phones. It calls the "Gemini" per-slot APIs, the platform ones by reflection, with the
 * slot taken from getSubId.
 */
public class MtkPhoneCard extends PhoneCardInterface {
    /**
     * Parameter list for Gemini methods whose only argument is the slot id.
     */
    private final Class[] intArgTypes = new Class[] { int.class };
    DoubleTelephonyManager manager;
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;
    
    public MtkPhoneCard(int id, DoubleTelephonyManager manager) {
        cardIndex = id;
        this.manager = manager;
        telephonyService =
            ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) manager.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The slot id equals cardIndex. This is the single point where a different card-to-slot mapping
     * would apply.
     */
    protected int getSubId() {
        return cardIndex;
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        // The binder is fetched again if it was unavailable in the constructor, so a late-starting
        // phone service is picked up on the next call.
        if (telephonyService == null)
            telephonyService =
                ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE));
        ReflectUtil.invokeRemote(telephonyService, "answerRingingCallGemini", intArgTypes, getSubId());
    }

    @Override
    public void dailPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. No slot extra is sent, and
        // a failure to start is printed rather than reported.
        Uri localUri = Uri.fromParts("tel", phone, null);
        Intent localIntent = new Intent("android.intent.action.DIAL", localUri);
        try {
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void endCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService =
                ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE));
        }
        ReflectUtil.invokeRemote(telephonyService, "endCallGemini", intArgTypes, getSubId());
    }

    @Override
    public int getCallState() {
        // The default 0 equals CALL_STATE_IDLE.
        return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getCallStateGemini", 0, intArgTypes, getSubId());
    }

    @Override
    public String getCardOperator() {
        return (String) ReflectUtil.invokeMethod(telephonyManager, "getSimOperatorGemini", "", intArgTypes, getSubId());
    }

    @Override
    public int getCardState() {
        return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getSimStateGemini", 0, intArgTypes, getSubId());
    }

    @Override
    public int getDataState() {
        return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getDataStateGemini", 0, intArgTypes, getSubId());
    }

    @Override
    public String getIMEI() {
        // Catching Throwable means any error from the reflective lookup leaves the initial empty
        // string.
        String deviceID = "";
        try {
            deviceID = (String) ReflectUtil.invokeMethod(telephonyManager, "getDeviceIdGemini", "", intArgTypes, getSubId());
        } catch (Throwable e) {
        }
        return deviceID;
    }

    @Override
    public String getIMSI() {
        String subscriberID = "";
        try {
            subscriberID = (String) ReflectUtil.invokeMethod(telephonyManager, "getSubscriberIdGemini", "", intArgTypes, getSubId());
        } catch (Throwable e) {
        }
        return subscriberID;
    }

    @Override
    public int getNetworkType() {
        return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getNetworkTypeGemini", 0, intArgTypes, getSubId());
    }

    @Override
    public int getPhoneType() {
        // Unlike the Leadcore wrapper, the phone type here is queried per slot, so getSmsMessage
        // can choose CDMA for one card and GSM for the other.
        return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getPhoneTypeGemini", 0, intArgTypes, getSubId());
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] smsArray) {
        // The PDU parser follows this slot's phone type. Every element must be a byte[], and an
        // empty input yields an empty array.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage sms[] = new SmsMessage[smsArray.length];
            for (int i = 0; i < smsArray.length; i++) {
                sms[i] = SmsMessage.createFromPdu((byte[]) smsArray[i]);
            }
            return sms;
        } else {
            com.android.internal.telephony.gsm.SmsMessage sms[] = new com.android.internal.telephony.gsm.SmsMessage[smsArray.length];
            for (int i = 0; i < smsArray.length; i++) {
                sms[i] =
                        com.android.internal.telephony.gsm.SmsMessage
                                .createFromPdu((byte[]) smsArray[i]);
            }
            return sms;
        }

    }

    @Override
    public ITelephony getTelephonyService() {
        return ITelephony.Stub
                .asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService =
                ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE));
        }
        // This is the same Gemini end-call as endCall, except that the Boolean result is returned.
        return (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCallGemini", intArgTypes, getSubId());
    }

    @Override
    public boolean hasIccCard() {
        // Only ABSENT and UNKNOWN mean no card, so locked or network-locked states still count as
        // having a card.
        int result = getCardState();
        if (result == TelephonyManager.SIM_STATE_ABSENT
                || result == TelephonyManager.SIM_STATE_UNKNOWN)
            return false;
        else
            return true;
    }

    @Override
    public boolean isAvailable() {
        // Reads the SIM state directly instead of through getCardState, and only READY counts as
        // available.
        return ((Integer) ReflectUtil.invokeMethod(telephonyManager, "getSimStateGemini", 0, intArgTypes, getSubId()) == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (telephonyService == null) {
            telephonyService =
                ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE));
        }
        return (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRingingGemini", intArgTypes, getSubId());
    }

    @Override
    public void listen(PhoneStateListener listener, int mode) {
        // listenGemini takes the slot as a third argument after the listener and event mask. Its
        // return value is ignored.
        ReflectUtil.invokeMethod(telephonyManager, "listenGemini", null, new Class[] { PhoneStateListener.class, int.class, int.class }, listener, mode, getSubId());
    }

    @Override
    public boolean phoneCall(Context context, String phone) {
        boolean result = true;
        // replaceAll reads "%23" as a regex, but it contains no metacharacters, so each occurrence
        // is replaced literally; for example "%2321%23" becomes "#21#".
        String number = phone.replaceAll("%23", "#");
        // Below API level 15 the call is requested by broadcast with the number and slot, so true
        // only means the broadcast was sent, not that a call began.
        if(Build.VERSION.SDK_INT < 15) {
            try {
                Intent intent = new Intent();
                intent.setAction("out_going_call_to_phone_app");
                intent.putExtra("number", number);
                intent.putExtra("simId", getSubId());
                intent.putExtra("launch_from_dialer", true);
                intent.putExtra("is_sip_call", false);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        } else {
            try {
                // From API 15 onward, an ACTION_CALL activity is started with the slot extra and
                // video disabled. CLEAR_TOP and NEW_TASK let it start from any Context.
                Uri localUri = Uri.fromParts("tel", number, null);
                Intent localIntent = new Intent("android.intent.action.CALL", localUri);
                localIntent.putExtra("com.android.phone.extra.slot", getSubId());
                localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.putExtra("com.android.phone.extra.video", false);
                context.startActivity(localIntent);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }
    
    @Override
    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
            ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
        boolean result;
        try {
            // The slot id sits before the intent lists here, unlike the SmsManager argument order.
            // There is no fallback, so any exception makes the result false.
            GeminiSmsManager.sendMultipartTextMessageGemini(
                destinationAddress, scAddress, parts, getSubId(), sentIntents, deliveryIntents);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean sendTextMessage(
            String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean result;
        try {
            // The single-part send has the same argument order as the multipart send and uses the
            // same false-on-any-exception result.
            GeminiSmsManager.sendTextMessageGemini(destinationAddress, scAddress, text, getSubId(), 
					sentIntent, deliveryIntent);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        if (telephonyService == null) {
            telephonyService =
                ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE));
        }
        // This is per slot, unlike the Leadcore wrapper, whose silenceRinger takes no slot
        // argument.
        ReflectUtil.invokeRemote(telephonyService, "silenceRingerGemini", intArgTypes, getSubId());
    }

}
