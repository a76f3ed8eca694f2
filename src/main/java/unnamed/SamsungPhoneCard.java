/*
 * Phone and SMS operations for one card, built on the standard TelephonyManager and SmsManager
 * calls. None of these calls take the stored cardIndex, so the answers do not depend on the slot
 * the instance was created for. Call control goes to the ITelephony proxy through
 * ReflectUtil.invokeRemote, and several of those methods re-fetch the proxy when it is null.
 * Dialing uses intents, and the SMS senders turn any exception into a false result.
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
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.util.ArrayList;

public class SamsungPhoneCard extends PhoneCardInterface
{
    protected ITelephony telephony;
    protected TelephonyManager telephonyManager;
    protected SmsManager smsManager;
    DoubleTelephonyManager doubleTelephonyManager;

    public SamsungPhoneCard(int cardIndex, DoubleTelephonyManager doubleTelephonyManager)
    {
        this.cardIndex = cardIndex;
        this.doubleTelephonyManager = doubleTelephonyManager;
        // This proxy may be replaced lazily in endCall, hangUpCall, isRinging and silenceRinger
        // when it is null; answerRingingCall uses it as it stands.
        this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        this.smsManager = SmsManager.getDefault();
        this.telephonyManager = ((TelephonyManager)doubleTelephonyManager.context.getSystemService("phone"));
    }

    /**
     * Answers through the stored proxy with no null check and no card index.
     */
    @Override
    public void answerRingingCall() throws RemoteException
    {
        ReflectUtil.invokeRemote(this.telephony, "answerRingingCall", null);
    }

    /**
     * Opens the dialer with the number via ACTION_DIAL rather than placing a call. No flags are
     * added, a failure is only printed, and nothing is returned.
     */
    @Override
    public void dailPhone(Context context, String number)
    {
        Uri uri = Uri.fromParts("tel", number, null);
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * endCall and hangUpCall both invoke the proxy's endCall; this one ignores the result, while
     * hangUpCall casts it to Boolean.
     */
    @Override
    public void endCall() throws RemoteException
    {
        if (this.telephony == null) {
            this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }

        ReflectUtil.invokeRemote(this.telephony, "endCall", null);
    }

    /**
     * The getters from here to getPhoneType delegate straight to TelephonyManager with no card
     * selection.
     */
    @Override
    public int getCallState() {
        return this.telephonyManager.getCallState();
    }

    @Override
    public String getCardOperator() {
        return this.telephonyManager.getSimOperator();
    }

    @Override
    public int getCardState() {
        return this.telephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        return this.telephonyManager.getDataState();
    }

    @Override
    public String getIMEI() {
        return this.telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        return this.telephonyManager.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        return this.telephonyManager.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        return this.telephonyManager.getPhoneType();
    }

    /**
     * getPhoneType decides which parser is used. Each element must be a byte[], and the messages
     * keep the order of pdus.
     */
    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        SmsMessageBase[] messages = null;
        int i;
        // Anything but CDMA is parsed as GSM
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            messages = new SmsMessage[pdus.length];
            for (i = 0; i < pdus.length; i++)
            {
                messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
            }
        }
        else {
            messages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (i = 0; i < pdus.length; i++)
            {
                messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])pdus[i]);
            }
        }

        return messages;
    }

    @Override
    public ITelephony getTelephonyService()
    {
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    @Override
    public boolean hangUpCall() throws RemoteException
    {
        if (this.telephony == null) {
            this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }

        return (Boolean) ReflectUtil.invokeRemote(this.telephony, "endCall", null);
    }

    @Override
    public boolean hasIccCard()
    {
        // For example, SIM_STATE_PIN_REQUIRED gives true here, while isAvailable returns false for
        // it because that method requires READY.
        int i = getCardState();
        // SIM_STATE_UNKNOWN and SIM_STATE_ABSENT mean no card. Any other state
        // counts as a card, including locked ones.
        return (i != TelephonyManager.SIM_STATE_ABSENT) && (i != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /**
     * Rebuilds telephonyManager from the context if it is null; after that, only SIM_STATE_READY
     * counts as available.
     */
    @Override
    public boolean isAvailable() {
        if (this.telephonyManager == null) {
            this.telephonyManager = ((TelephonyManager)this.doubleTelephonyManager.context.getSystemService("phone"));
        }
        return this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (this.telephony == null) {
            this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        return (Boolean) ReflectUtil.invokeRemote(this.telephony, "isRinging", null);
    }

    /**
     * Registers through TelephonyManager's own listen, without a card index.
     */
    @Override
    public void listen(PhoneStateListener listener, int events) {
        this.telephonyManager.listen(listener, events);
    }

    /**
     * Places the call through ACTION_CALL. setFlags replaces any earlier flags with
     * FLAG_ACTIVITY_NEW_TASK, and the "simnum" extra is fixed at 1 whatever cardIndex holds. False
     * means startActivity threw.
     */
    @Override
    public boolean phoneCall(Context context, String number) {
        boolean result = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("simnum", 1);
        try {
            context.startActivity(intent); } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * result is set to true only after the send returns, so any exception leaves false and is not
     * logged. sendTextMessage works the same way.
     */
    @Override
    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
        boolean result = false;
        try {
            this.smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            result = true; } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean result = false;
        try {
            this.smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            result = true; } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        if (this.telephony == null) {
            this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        ReflectUtil.invokeRemote(this.telephony, "silenceRinger", null);
    }
}
