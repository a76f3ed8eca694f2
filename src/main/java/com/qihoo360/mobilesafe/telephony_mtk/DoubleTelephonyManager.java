/*
 * MediaTek "Gemini" dual-SIM phones: both slots through the Gemini per-slot APIs.
 */
package com.qihoo360.mobilesafe.telephony_mtk;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.MtkPhoneCard;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new MtkPhoneCard(0, this));
		phoneCards.add(new MtkPhoneCard(1, this));
	}
}
