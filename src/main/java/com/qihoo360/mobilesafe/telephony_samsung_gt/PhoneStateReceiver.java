/*
 * Keeps the call state of each slot from the phone-state broadcasts, which name their slot in the
 * extra SimSlotConfig gives for the model. After each broadcast its ReceiverHandler reports both
 * slots to the callback.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

import unnamed.PhoneEventCallback;
import unnamed.ReceiverHandler;
import unnamed.SimSlotConfig;

public class PhoneStateReceiver extends BroadcastReceiver
{
	private final int[] phoneStates = new int[2];
	private final PhoneEventCallback callback;
	private final ReceiverHandler handler = new ReceiverHandler(this);

	public PhoneStateReceiver(PhoneEventCallback callback)
	{
		this.callback = callback;
	}

	public static int[] getPhoneStates(PhoneStateReceiver receiver)
	{
		return receiver.phoneStates;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		SimSlotConfig config = SimSlotConfig.getInstance();
		int slot = config.mapSlotToDevice(SysIdType.CALL, intent.getIntExtra(config.getSimSlotKey(), 0)) == 1 ? 1 : 0;
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
			phoneStates[slot] = TelephonyManager.CALL_STATE_RINGING;
		else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
			phoneStates[slot] = TelephonyManager.CALL_STATE_OFFHOOK;
		else
			phoneStates[slot] = TelephonyManager.CALL_STATE_IDLE;
		handler.sendMessage(handler.obtainMessage(1, callback));
	}
}
