/*
 * Drives one SIM card through an ITelephony binder, an ISms binder and a TelephonyManager, each
 * looked up lazily by its getter and kept once it is non-null. Index 0 uses "phone1", falling back
 * to "phone", and "isms"; any other index uses "phone2" and "isms2". Call control and SMS sending
 * invoke binder methods by name through ReflectUtil. Dialing builds an ACTION_CALL intent whose
 * extras depend on the device model, and on one model they come from SimSlotConfig and the
 * manager's card list.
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

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SlotPhoneCard extends PhoneCardInterface {
    protected final Context context;

    /**
     * Kept for phoneCall, which reads the card list on one model.
     */
    private final DoubleTelephonyManager manager;

    /**
     * Filled by getSms; it stays null while the lookup fails, and the next call retries.
     */
    protected ISms sms;

    protected TelephonyManager telephonyManager;

    protected ITelephony telephony;

    public SlotPhoneCard(int slotId, DoubleTelephonyManager manager) {
        this.cardIndex = slotId;
        this.context = manager.context;
        this.manager = manager;
    }


    /**
     * A null result is not cached, so the next call tries the lookup again.
     */
    protected ITelephony getTelephony() {
        if (this.telephony == null) {
            if (this.cardIndex == 0) {
                this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone1"));
                // fall back to the default phone service
                if (this.telephony == null) {
                    this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
                }
            } else {
                this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
            }
        }
        return this.telephony;
    }

    public void answerRingingCall() throws RemoteException {
        ReflectUtil.invokeRemote(getTelephony(), "answerRingingCall", null);
    }

    /**
     * A null result is retried on the next call.
     */
    protected ISms getSms() {
        if (this.sms == null) {
            if (this.cardIndex == 0) {
                this.sms = ISms.Stub.asInterface(ServiceManager.checkService("isms"));
            } else {
                this.sms = ISms.Stub.asInterface(ServiceManager.checkService("isms2"));
            }
        }
        return this.sms;
    }

    /**
     * Uses the same naming as getTelephony. getSystemService returns null for a name it does not
     * know, and only index 0 has a fallback.
     */
    protected TelephonyManager getTelephonyManager() {
        if (this.telephonyManager == null) {
            if (this.cardIndex == 0) {
                this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone1"));
                if (this.telephonyManager == null) {
                    this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone"));
                }
            } else {
                this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone2"));
            }
        }
        return this.telephonyManager;
    }

    /**
     * Opens the dialer with the number; no card is chosen, and failures are only printed.
     */
    public void dailPhone(Context context, String phoneNumber) {
        Uri uri = Uri.fromParts("tel", phoneNumber, null);
        Intent it = new Intent("android.intent.action.DIAL", uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endCall() throws RemoteException {
        ReflectUtil.invokeRemote(getTelephony(), "endCall", null);
    }

    public int getCallState() {
        return getTelephonyManager().getCallState();
    }

    public String getCardOperator() {
        return getTelephonyManager().getSimOperator();
    }

    public int getCardState() {
        return getTelephonyManager().getSimState();
    }

    public int getDataState() {
        return getTelephonyManager().getDataState();
    }

    public String getIMEI() {
        return getTelephonyManager().getDeviceId();
    }

    public String getIMSI() {
        return getTelephonyManager().getSubscriberId();
    }

    public int getNetworkType() {
        return getTelephonyManager().getNetworkType();
    }

    public int getPhoneType() {
        return getTelephonyManager().getPhoneType();
    }

    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // Any type other than CDMA uses the GSM format. Each PDU must be a byte array, and an
        // empty input yields an empty array.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            return msgs;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] msgs = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                msgs[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            return msgs;
        }
    }

    public ITelephony getTelephonyService() {
        return getTelephony();
    }

    public boolean hangUpCall() throws RemoteException {
        // Makes the same binder call as endCall, but returns its result.
        return (Boolean) ReflectUtil.invokeRemote(getTelephony(), "endCall", null);
    }

    public boolean hasIccCard() {
        int state = getCardState();
        // Present means any state except absent or unknown, so a PIN-locked card is present yet
        // not available.
        return (state != TelephonyManager.SIM_STATE_ABSENT) && (state != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    public boolean isAvailable() {
        return getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isRinging() throws RemoteException {
        return (Boolean) ReflectUtil.invokeRemote(getTelephony(), "isRinging", null);
    }

    public void listen(PhoneStateListener listener, int events) {
        getTelephonyManager().listen(listener, events);
    }

    public boolean phoneCall(Context context, String phoneNumber) {
        boolean flag = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", phoneNumber, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The SimCardID class is looked up by name. If it or its fields are missing, the
            // exception is swallowed and only the later extras are added.
            Class clsCardId = Class.forName("com.android.internal.telephony.RILConstants$SimCardID");
            Object cardId;
            if (cardIndex == 0) {
                Field id0 = clsCardId.getField("ID_ZERO");
                cardId = id0.get(null);
            } else {
                Field idOne = clsCardId.getField("ID_ONE");
                cardId = idOne.get(null);
            }
            // Added only when the static field read yields a value.
            if (cardId != null) {
                intent.putExtra("simId", (Serializable)cardId);
            }
        } catch (Exception e) {
        }
        // Always added, holding the raw card index.
        intent.putExtra("simSlot", this.cardIndex);

        // On the model served by DeviceSimConfigB9062, when both cards are available, "simnum"
        // comes from the other card's index through the call mapping. Card 0 gives
        // mapDeviceToSlot(CALL, 1) = 1, and card 1 gives mapDeviceToSlot(CALL, 0) = 2. The
        // manager's list must hold at least two cards.
        if (DeviceModelUtil.isModel("GT-B9062"))
        {
            List list = this.manager.getPhoneCardsList();
            PhoneCardInterface phonecard0 = (PhoneCardInterface)list.get(0);
            PhoneCardInterface phonecard1 = (PhoneCardInterface)list.get(1);
            boolean flag1 = phonecard0.isAvailable();
            boolean flag2 = phonecard1.isAvailable();
            if (flag1 && flag2)
            {
                intent.putExtra("simnum", SimSlotConfig.getInstance().mapDeviceToSlot(SysIdType.CALL, 1 - this.cardIndex));
            }
        }
        if (DeviceModelUtil.isModel("GT-B9120")) {
            // One-based slot number: index 0 gives 1 and index 1 gives 2.
            int slotNum = this.cardIndex + 1;
            intent.putExtra("simnum", slotNum);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public boolean sendMultipartTextMessage(String destAddr, String scAddr, ArrayList texts, ArrayList sentIntents, ArrayList deliveryIntents) {
        boolean flag = false;
        try {
            // Calls ISms.sendMultipartText by name with List parameter types. True means only that
            // no exception reached this point.
            ReflectUtil.invokeRemote(getSms(), "sendMultipartText", new Class[] { String.class, String.class, List.class, List.class, List.class }, destAddr, scAddr, texts, sentIntents, deliveryIntents);
            flag = true;
        } catch (Exception e) {
        }

        return flag;
    }

    public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean flag = false;
        try {
            // Follows the same pattern with ISms.sendText; the result is true only when
            // invokeRemote does not throw.
            ReflectUtil.invokeRemote(getSms(), "sendText", new Class[] { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class }, destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            flag = true;
        } catch (Exception ex) {
        }
        return flag;
    }

    public void silenceRinger() throws RemoteException {
        ReflectUtil.invokeRemote(getTelephony(), "silenceRinger", null);
    }
}
