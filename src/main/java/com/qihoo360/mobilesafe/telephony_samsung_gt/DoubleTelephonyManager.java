/*
 * Samsung GT dual-SIM phones (GT-I9082, GT-B9062, GT-B9120): both slots on per-slot services.
 * Besides the cards' listeners, each callback gets a PhoneStateReceiver that reports the call state
 * of both slots from the phone-state broadcasts.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import java.util.HashMap;
import java.util.Map;

import unnamed.PhoneEventCallback;
import unnamed.SlotPhoneCard;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	private final Map receiverMap = new HashMap();

	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCards.add(new SlotPhoneCard(0, this));
		phoneCards.add(new SlotPhoneCard(1, this));
	}

	/**
	 * LISTEN_NONE also unregisters the callback's receiver.
	 */
	@Override
	public void listen(PhoneEventCallback phoneCallback, int listenState)
	{
		super.listen(phoneCallback, listenState);
		if (PhoneStateListener.LISTEN_NONE == listenState) {
			PhoneStateReceiver receiver = (PhoneStateReceiver) receiverMap.remove(phoneCallback);
			if (receiver != null)
				context.unregisterReceiver(receiver);
		} else if (!receiverMap.containsKey(phoneCallback)) {
			PhoneStateReceiver receiver = new PhoneStateReceiver(phoneCallback);
			context.registerReceiver(receiver,
					new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			receiverMap.put(phoneCallback, receiver);
		}
	}
}
