/*
 * A single-slot card that talks to the "phone" ITelephony service and can reconnect to it. Each
 * remote call first makes sure a proxy exists. On DeadObjectException it looks the service up
 * again and retries once. Status queries use the platform TelephonyManager and SMS uses the
 * default SmsManager, both fetched in the constructor from the DoubleTelephonyManager's context.
 * getCallState and dailPhone go through the remote service rather than through TelephonyManager
 * and a dialer intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;

import java.util.ArrayList;

public class ServicePhoneCard extends PhoneCardInterface {
    /**
     * Slot index stored from the constructor argument.
     */
    protected int cardSlot;
    protected ITelephony telephonyService;
    protected TelephonyManager telephonyManager;
    protected SmsManager smsManager;

    DoubleTelephonyManager doubleManager;

    public ServicePhoneCard(int slot, DoubleTelephonyManager dtm) {
        this.cardSlot = slot;

        this.doubleManager = dtm;
        // Calls the overridable getTelephonyService, so a subclass override runs before this
        // constructor finishes setting its own fields.
        telephonyService = getTelephonyService();
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) doubleManager.context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Looks the service up only when the proxy is null, then reports whether one is now held. A
     * null lookup leaves it null, and the following remote call then throws NullPointerException.
     */
    private boolean ensureService() {
        if (telephonyService == null) {
            telephonyService = getTelephonyService();
        }
        return telephonyService != null;
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        ensureService();
        try {
            // DeadObjectException means the process behind the binder has died. A fresh lookup
            // yields a new binder and the call is retried once. A second failure propagates to the
            // caller.
            ReflectUtil.invokeRemote(telephonyService, "answerRingingCall", null);
        } catch (DeadObjectException e) {
            // 尝试重新获取新的telephonyService
            telephonyService = getTelephonyService();
            ReflectUtil.invokeRemote(telephonyService, "answerRingingCall", null);
        }
    }

    @Override
    public void dailPhone(Context context, String number) {
        ensureService();
        try {
            // Asks the remote service to dial the number; the context argument is unused. Any
            // exception is logged, so the caller gets no failure signal.
            telephonyService.dial(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endCall() throws RemoteException {
        ensureService();
        try {
            // Same single retry as answerRingingCall; the remote endCall result is discarded here.
            ReflectUtil.invokeRemote(telephonyService, "endCall", null);
        } catch (DeadObjectException e) {
            // 尝试重新获取新的telephonyService
            telephonyService = getTelephonyService();
            ReflectUtil.invokeRemote(telephonyService, "endCall", null);
        }
    }

    @Override
    public int getCallState() throws RemoteException {
        ensureService();
        // Remote call with no dead-object retry, so a RemoteException reaches the caller.
        return telephonyService.getCallState();
    }

    @Override
    public String getCardOperator() {
        return telephonyManager.getSimOperator();
    }

    @Override
    public int getCardState() {
        return telephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        return telephonyManager.getDataState();
    }

    @Override
    public String getIMEI() {
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        return telephonyManager.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        return telephonyManager.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object objs[]) {
        // Each element must be a byte[] PDU. The parser follows this card's own radio type, and an
        // empty array gives an empty result.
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
        // Fresh lookup on every call. The constructor, ensureService and the retries all rely on
        // it to obtain a new proxy.
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        boolean result = false;
        ensureService();
        try {
            // result stays false unless one of the two remote calls returns normally. A second
            // DeadObjectException propagates instead of returning false.
            result = (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCall", null);
        } catch (DeadObjectException e) {
            // 尝试重新获取新的telephonyService
            telephonyService = getTelephonyService();
            result = (Boolean) ReflectUtil.invokeRemote(telephonyService, "endCall", null);
        }
        return result;
    }

    @Override
    public boolean hasIccCard() {
        int cardState = getCardState();
        // Any state except ABSENT or UNKNOWN counts as a card present.
        if (cardState != TelephonyManager.SIM_STATE_ABSENT
                && cardState != TelephonyManager.SIM_STATE_UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAvailable() {
        int state = telephonyManager.getSimState();
        // Both READY and UNKNOWN count as available, so a card whose state cannot be read yet is
        // treated as usable. ABSENT or a locked card is not.
        return state == TelephonyManager.SIM_STATE_READY
                || state == TelephonyManager.SIM_STATE_UNKNOWN ? true
                : false;
    }

    @Override
    public boolean isRinging() throws RemoteException {
        boolean result = false;
        ensureService();
        try {
            // Same retry pattern as hangUpCall; false is returned only if the service reports not
            // ringing.
            result = (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRinging", null);
        } catch (DeadObjectException e) {
            // 尝试重新获取新的telephonyService
            telephonyService = getTelephonyService();
            result = (Boolean) ReflectUtil.invokeRemote(telephonyService, "isRinging", null);
        }
        return result;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        telephonyManager.listen(listener, events);
    }

    @Override
    public boolean phoneCall(Context context, String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        // No radio-type extra is added here, since this class handles a single slot.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean result = false;
        try {
            context.startActivity(intent);
            // true only means startActivity did not throw, not that the call connected.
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
            // Any exception is swallowed and reported as false; true means the request reached
            // smsManager.
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress,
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
            // Same contract as sendMultipartTextMessage.
            smsManager.sendTextMessage(destinationAddress, scAddress, text,
                    sentIntent, deliveryIntent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        ensureService();
        try {
            // Same single reconnect-and-retry as the other call-control methods.
            ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);
        } catch (DeadObjectException e) {
            // 尝试重新获取新的telephonyService
            telephonyService = getTelephonyService();
            ReflectUtil.invokeRemote(telephonyService, "silenceRinger", null);
        }
    }

}
