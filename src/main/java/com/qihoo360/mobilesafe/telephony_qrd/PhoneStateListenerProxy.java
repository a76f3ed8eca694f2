/*
 * Forwards telephony events for one SIM slot to a PhoneEventCallback and tags each event with that
 * slot index. Call-state events are filtered before they are forwarded. The reported state must
 * match the state that the card at simId in the manager's card list gives, and it must differ from
 * the last state forwarded, so the callback sees each confirmed change only once. Cell-location
 * and service-state events pass straight through.
 */
package com.qihoo360.mobilesafe.telephony_qrd;

import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import unnamed.PhoneEventCallback;

public class PhoneStateListenerProxy extends PhoneStateListener
{

    private final int simId;
    private PhoneEventCallback callback;
    private DoubleTelephonyManager manager = null;
    /**
     * Starts at -1, so the first call state that passes the card check is forwarded unless it is
     * itself -1.
     */
    private int lastCallState = -1;

    public PhoneStateListenerProxy(DoubleTelephonyManager manager , PhoneEventCallback callback, int simId)
    {
        super(simId);
        this.callback = callback;
        this.simId = simId;
        this.manager = manager;
    }

    /**
     * Builds the listener through the default PhoneStateListener constructor instead of the
     * slot-taking one. simId is still used to pick the card and to tag events.
     */
    public PhoneStateListenerProxy(DoubleTelephonyManager manager , PhoneEventCallback callback, int simId, int reserved)
    {
        this.callback = callback;
        this.simId = simId;
        this.manager = manager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        int realState = 0;
        try{
            // If getCallState throws a RemoteException, realState stays 0. In that case only a
            // reported state of 0 can get past the check below.
            realState = ((PhoneCardInterface) this.manager.getPhoneCardsList().get(simId)).getCallState();
        }catch(RemoteException e){
            e.printStackTrace();
        }
        // report only when the card really is in this state and it changed
        if (state != realState || state == lastCallState ) {
            return;
        } else {
            lastCallState = state;
        }
        callback.onCallStateChanged(state, incomingNumber, simId);
    }

    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        callback.onCellLocationChanged(location, simId);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        callback.onServiceStateChanged(serviceState, simId);
    }
}
