/*
 * Huawei S8520: both slots through the per-subscription variants of the default
 * services.
 */
package com.qihoo360.mobilesafe.telephony_huaweis8520;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.HuaweiPhoneCard;
import unnamed.PhoneEventCallback;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new HuaweiPhoneCard(0, this));
		phoneCards.add(new HuaweiPhoneCard(1, this));
	}

	/**
	 * One listener per subscription, forwarding only the call states its card confirms.
	 */
	@Override
	protected PhoneStateListener newListener(PhoneEventCallback phoneCallback, int simId)
	{
		return new PhoneStateListenerProxy(this, phoneCallback, simId);
	}
}
