/*
 * Motorola XT882: slot 0 on the default services, slot 1 on Motorola's secondary
 * telephony and SMS managers.
 */
package com.qihoo360.mobilesafe.telephony_xt882;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.PlainPhoneCard;
import unnamed.SecondSlotPhoneCard;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new PlainPhoneCard(0, this));
		phoneCards.add(new SecondSlotPhoneCard(1, this));
	}
}
