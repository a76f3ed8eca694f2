/*
 * Leadcore dual-SIM phones: both slots through the "MSMS" per-card methods.
 */
package com.qihoo360.mobilesafe.telephony_leadcore;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.LeadcorePhoneCard;
import unnamed.PhoneEventCallback;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new LeadcorePhoneCard(0, this));
		phoneCards.add(new LeadcorePhoneCard(1, this));
	}

	/**
	 * One listener hears both cards and works out the slot of each call state itself, so only
	 * the first card registers one.
	 */
	@Override
	protected PhoneStateListener newListener(PhoneEventCallback phoneCallback, int simId)
	{
		return simId == 0 ? new PhoneStateListenerProxy(phoneCallback, simId, this) : null;
	}
}
