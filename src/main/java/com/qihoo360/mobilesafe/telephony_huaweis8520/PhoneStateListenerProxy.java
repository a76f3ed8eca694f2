/*
 * Listens to one subscription and passes its events to a PhoneEventCallback tagged with that
 * subscription id. Call-state changes are checked against the card's own state, read from the
 * DoubleTelephonyManager, and are forwarded only when they differ from the last forwarded state.
 */
package com.qihoo360.mobilesafe.telephony_huaweis8520;

import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import unnamed.PhoneEventCallback;

public class PhoneStateListenerProxy extends PhoneStateListener {

    private PhoneEventCallback  callback         = null;
    private DoubleTelephonyManager telephonyManager = null;
    private final int           subId;
    /**
     * Last state forwarded; it starts at -1 so the first matching state always passes.
     */
    private int                 lastCallState    = -1;

    public PhoneStateListenerProxy(DoubleTelephonyManager telephonyManager,
            PhoneEventCallback callback, int subId) {
        super(subId);
        this.telephonyManager = telephonyManager;
        this.callback = callback;
        this.subId = subId;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        int callState = TelephonyManager.CALL_STATE_IDLE;
        try {
            PhoneCardInterface phoneCard = (PhoneCardInterface) telephonyManager
                    .getPhoneCardsList().get(subId);
            callState = phoneCard.getCallState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Example: a RINGING event that arrives while this card reads IDLE is dropped; a second
        // RINGING after one was already forwarded is also dropped.
        if (state == callState) {
            if (state != lastCallState) {
                lastCallState = state;
                callback.onCallStateChanged(state, incomingNumber, subId);
            }
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        callback.onCellLocationChanged(location, subId);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        callback.onServiceStateChanged(serviceState, subId);
    }
}
