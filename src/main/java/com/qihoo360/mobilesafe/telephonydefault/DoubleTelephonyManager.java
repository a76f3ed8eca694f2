/*
 * The manager of a phone that no platform rule picks: a single card on the default
 * telephony services.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.ServicePhoneCard;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new ServicePhoneCard(0, this));
	}
}
