/*
 * Qualcomm MSM7x27A dual-SIM phones: both slots through the per-subscription variants of
 * the default services.
 */
package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.MsmPhoneCard;
import unnamed.PhoneEventCallback;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new MsmPhoneCard(0, this));
		phoneCards.add(new MsmPhoneCard(1, this));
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
