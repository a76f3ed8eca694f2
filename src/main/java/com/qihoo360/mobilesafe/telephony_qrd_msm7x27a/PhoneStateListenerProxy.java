/*
 * Forwards one SIM slot's telephony events to a PhoneEventCallback and tags them with the slot
 * index. A call state is forwarded only when the card at simId in the manager's card list reports
 * the same state and that state differs from the last one forwarded. Other events pass straight
 * through.
 */
package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import unnamed.PhoneEventCallback;

public class PhoneStateListenerProxy extends PhoneStateListener {
	private DoubleTelephonyManager manager = null;
	private PhoneEventCallback callback;
	/**
	 * Starting at -1 lets the first confirmed call state through.
	 */
	private int lastCallState = -1;

	private final int simId;
	public PhoneStateListenerProxy(DoubleTelephonyManager manager, PhoneEventCallback callback,
			int simId) {
		super(simId);
		this.manager = manager;
		this.callback = callback;
		this.simId = simId;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		int realState = 0;
		try{
			// If the card lookup throws a RemoteException, realState remains 0 and only a reported
			// state of 0 passes.
			realState = ((PhoneCardInterface) this.manager.getPhoneCardsList().get(simId)).getCallState();
		}catch(RemoteException e){
			e.printStackTrace();
		}
		// report only when the card really is in this state and it changed
		if (state != realState || state == this.lastCallState) {
			return;
		} else {
			lastCallState = state;
		}		
		this.callback.onCallStateChanged(state, incomingNumber, simId);
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		this.callback.onCellLocationChanged(location, simId);
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		this.callback.onServiceStateChanged(serviceState, simId);
	}
}
