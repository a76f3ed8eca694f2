/*
 * Forwards each telephony event unchanged to the callback, tagged with the slot index fixed at
 * construction. Unlike the other proxies, call states are not checked against the card or filtered
 * for repeats. The default PhoneStateListener constructor is used, so the slot index only tags
 * events and does not select a subscription.
 */
package com.qihoo360.mobilesafe.telephony_samsung;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.PhoneEventCallback;

public class PhoneStateListenerProxy extends PhoneStateListener
{

	private PhoneEventCallback callback;
    private final int simId;
	
	public PhoneStateListenerProxy(PhoneEventCallback callback, int simId)
    {
        super();
        this.callback = callback;
        this.simId = simId;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
       this.callback.onCallStateChanged(state, incomingNumber, simId);
    }

    @Override
    public void onCellLocationChanged(CellLocation location)
    {
    	this.callback.onCellLocationChanged(location, simId);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
    	this.callback.onServiceStateChanged(serviceState, simId);
    }
    
}
