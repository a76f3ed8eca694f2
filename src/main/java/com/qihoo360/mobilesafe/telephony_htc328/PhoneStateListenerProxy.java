/*
 * Forwards call, cell-location and service-state events that arrive with a slot id to a
 * PhoneEventCallback, replacing the slot with a flag: 1 when the event's slot equals the main SIM
 * id reported by the DoubleTelephonyManager, 0 otherwise.
 */
package com.qihoo360.mobilesafe.telephony_htc328;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.PhoneEventCallback;

public class PhoneStateListenerProxy extends PhoneStateListener {
	private PhoneEventCallback callback = null;
	private DoubleTelephonyManager telephonyManager = null;

	/**
	 * Overwritten by getMainSimId in the constructor; a value of -1 is queried again only when a
	 * call event arrives.
	 */
	private int subId = 5;
	private long lastCallTime = -1;

	public PhoneStateListenerProxy(DoubleTelephonyManager telephonyManager,
			PhoneEventCallback callback) {
		this.telephonyManager = telephonyManager;
		this.callback = callback;
		subId = telephonyManager.getMainSimId();
	}

	public void onCallStateChangedExt(int state, String incomingNumber,
			int slotId) {
		// The cell and service handlers do not query again, so until a call event comes they
		// compare slots against -1.
		if (subId == -1) {
			subId = telephonyManager.getMainSimId();
		}

		boolean current = false;
		if (slotId == subId) {
			current = true;
		} else {
			if (System.currentTimeMillis() - lastCallTime > 1000) {
			}

			lastCallTime = System.currentTimeMillis();
		}

		// With subId 0, slotId 0 yields flag 1 and slotId 1 yields flag 0.
		callback.onCallStateChanged(state, incomingNumber, current ? 1 : 0);
	}

	public void onCellLocationChangedExt(CellLocation location, int slotId) {
		boolean current = false;
		if (slotId == subId) {
			current = true;
		}

		callback.onCellLocationChanged(location, current ? 1 : 0);
	}

	public void onServiceStateChangedExt(ServiceState serviceState, int slotId) {
		boolean current = false;
		if (slotId == subId) {
			current = true;
		}

		callback.onServiceStateChanged(serviceState, current ? 1 : 0);
	}
}
