/*
 * Motorola XT800: slot 0 on the default services, slot 1 on Motorola's secondary
 * telephony and SMS managers.
 */
package com.qihoo360.mobilesafe.telephony_xt800;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import unnamed.DefaultPhoneCard;
import unnamed.PhoneEventCallback;
import unnamed.SecondaryPhoneCard;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new DefaultPhoneCard(0, this));
		phoneCards.add(new SecondaryPhoneCard(1, this));
	}

	/**
	 * The second card registers the proxy's secondary listener, which reports slot 1.
	 */
	@Override
	protected PhoneStateListener newListener(PhoneEventCallback phoneCallback, int simId)
	{
		return new PhoneStateListenerProxy(phoneCallback);
	}
}
