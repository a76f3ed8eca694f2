/*
 * Qualcomm multi-SIM phones ("phone_msim"): both slots through the multi-SIM services.
 */
package com.qihoo360.mobilesafe.telephony_qrd;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.PhoneCardImpl;
import unnamed.PhoneEventCallback;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new PhoneCardImpl(0, this));
		phoneCards.add(new PhoneCardImpl(1, this));
	}

	/**
	 * One listener per slot, forwarding only the call states its card confirms.
	 */
	@Override
	protected PhoneStateListener newListener(PhoneEventCallback phoneCallback, int simId)
	{
		return new PhoneStateListenerProxy(this, phoneCallback, simId);
	}
}
