/*
 * HTC dual-GSM phones: the default manager with two HtcPhoneCards, which reach each slot through
 * HTC's "Ext" per-slot methods. One PhoneStateListenerProxy hears the "Ext" events of both slots.
 */
package com.qihoo360.mobilesafe.telephony_htc328;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import unnamed.HtcPhoneCard;
import unnamed.PhoneEventCallback;

public class DoubleTelephonyManager extends com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager
{
	public DoubleTelephonyManager(Context context)
	{
		super(context);
		phoneCards.clear();
		phoneCards.add(new HtcPhoneCard(0, this));
		phoneCards.add(new HtcPhoneCard(1, this));
	}

	/**
	 * The first slot with a ready SIM, or -1 when neither has one.
	 */
	public int getMainSimId()
	{
		for (int i = 0; i < phoneCards.size(); i++) {
			if (((PhoneCardInterface) phoneCards.get(i)).isAvailable())
				return i;
		}
		return -1;
	}

	@Override
	protected PhoneStateListener newListener(PhoneEventCallback phoneCallback, int simId)
	{
		return simId == 0 ? new PhoneStateListenerProxy(this, phoneCallback) : null;
	}
}
