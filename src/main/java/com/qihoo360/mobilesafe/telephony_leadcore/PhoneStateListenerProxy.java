/*
 * Forwards call, cell-location and service-state events to a PhoneEventCallback. A call event
 * carries no card, so the handler reads both cards' call states from the DoubleTelephonyManager
 * and picks the card whose state matches. Cell and service events are tagged with the fixed subId.
 */
package com.qihoo360.mobilesafe.telephony_leadcore;

import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import unnamed.PhoneEventCallback;

public class PhoneStateListenerProxy extends PhoneStateListener {

    private PhoneEventCallback  callback           = null;
    private final int           subId;
    private DoubleTelephonyManager telephonyManager = null;
    /**
     * Card that last rang; it stays -1 until the first RINGING, is never reset, and OFFHOOK does
     * not change it.
     */
    private int                 lastCallSubId      = -1;

    public PhoneStateListenerProxy(PhoneEventCallback callback, int subId,
            DoubleTelephonyManager telephonyManager) {
        this.callback = callback;
        this.subId = subId;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        int callStateCard1 = TelephonyManager.CALL_STATE_IDLE;
        int callStateCard2 = TelephonyManager.CALL_STATE_IDLE;
        try {
            callStateCard1 = ((PhoneCardInterface) telephonyManager
                    .getPhoneCardsList().get(0)).getCallState();
            callStateCard2 = ((PhoneCardInterface) telephonyManager
                    .getPhoneCardsList().get(1)).getCallState();
            System.out.println("state:" + state + "call1:" + callStateCard1
                    + "  call2:" + callStateCard2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // listen all
            if (lastCallSubId == -1) {
                callback.onCallStateChanged(state, incomingNumber, 0);
                callback.onCallStateChanged(state, incomingNumber, 1);
            } else {
                callback.onCallStateChanged(state, incomingNumber, lastCallSubId);
            }
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Card 0 wins when both ring; if neither reads RINGING nothing is forwarded and
            // lastCallSubId keeps its value.
            if (callStateCard1 == TelephonyManager.CALL_STATE_RINGING) {
                lastCallSubId = 0;
                callback.onCallStateChanged(state, incomingNumber, 0);
            } else if (callStateCard2 == TelephonyManager.CALL_STATE_RINGING) {
                lastCallSubId = 1;
                callback.onCallStateChanged(state, incomingNumber, 1);
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // OFFHOOK uses the same card-0-first choice, so card 0 IDLE with card 1 OFFHOOK
            // forwards with index 1.
            if (callStateCard1 == TelephonyManager.CALL_STATE_OFFHOOK) {
                callback.onCallStateChanged(state, incomingNumber, 0);
            } else if (callStateCard2 == TelephonyManager.CALL_STATE_OFFHOOK) {
                callback.onCallStateChanged(state, incomingNumber, 1);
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
