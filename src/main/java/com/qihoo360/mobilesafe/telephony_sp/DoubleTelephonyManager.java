/*
 * Dual-SIM phones whose second slot has its own "phone1" services.
 */
package com.qihoo360.mobilesafe.telephony_sp;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.DualSimPhoneCard;

/**
 * With no override, each DualSimPhoneCard gets its own listener from the base newListener.
 */
public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		// Slot 0 goes in first, so list index equals the simId that listen and getCurrentNetCard
		// use.
		phoneCards.add(new DualSimPhoneCard(0, this));
		phoneCards.add(new DualSimPhoneCard(1, this));
	}
}
