/*
 * Samsung dual-SIM phones with per-slot "phone1"/"phone2" and "isms"/"isms2" services.
 */
package com.qihoo360.mobilesafe.telephony_sumsang_note;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.SimSlotPhoneCard;

/**
 * Nothing is overridden, so slot ids, data and MMS stay at the base defaults and every row reads
 * as slot 0.
 */
public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		// Added in slot order, so list index matches the simId that the base listen passes to
		// newListener.
		phoneCards.add(new SimSlotPhoneCard(0, this));
		phoneCards.add(new SimSlotPhoneCard(1, this));
	}
}
