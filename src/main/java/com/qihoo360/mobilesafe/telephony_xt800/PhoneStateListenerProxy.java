/*
 * Forwards telephony events to the callback. Registered with the first card it reports them as
 * slot 0; the second card's SecondaryTelephonyManager takes getSecondaryListener instead, which
 * reports that card's events as slot 1.
 */
package com.qihoo360.mobilesafe.telephony_xt800;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.motorola.telephony.SecondaryPhoneStateListener;

import unnamed.PhoneEventCallback;
import unnamed.ProxyPhoneStateListener;

public class PhoneStateListenerProxy extends PhoneStateListener
{
	public final PhoneEventCallback callback;

	/**
	 * Built once, so a later LISTEN_NONE reaches the listener that was registered.
	 */
	private final SecondaryPhoneStateListener secondaryListener;

	public PhoneStateListenerProxy(PhoneEventCallback callback)
	{
		this.callback = callback;
		this.secondaryListener = new ProxyPhoneStateListener(this);
	}

	public SecondaryPhoneStateListener getSecondaryListener()
	{
		return secondaryListener;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		callback.onCallStateChanged(state, incomingNumber, 0);
	}

	@Override
	public void onCellLocationChanged(CellLocation location)
	{
		callback.onCellLocationChanged(location, 0);
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState)
	{
		callback.onServiceStateChanged(serviceState, 0);
	}
}
