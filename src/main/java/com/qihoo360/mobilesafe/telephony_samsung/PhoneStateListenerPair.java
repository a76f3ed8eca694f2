/*
 * Holds the two listener proxies created for one callback: the first card's tags events as slot 0
 * and the second card's as slot 1. It also keeps the last listen state, which
 * DoubleTelephonyManager.listen compares to skip a repeated registration.
 */
package com.qihoo360.mobilesafe.telephony_samsung;

import unnamed.PhoneEventCallback;

class PhoneStateListenerPair
{
	final DoubleTelephonyManager manager;
	PhoneStateListenerProxy firstCardListener;
	PhoneStateListenerProxy secondCardListener;
	int lastListenState;

	public PhoneStateListenerPair(DoubleTelephonyManager manager, PhoneEventCallback callback, int listenState)
	{
		this.manager = manager;
		this.firstCardListener = new PhoneStateListenerProxy(
				callback, 0);
		this.secondCardListener = new PhoneStateListenerProxy(
				callback, 1);
		this.lastListenState = listenState;
	}
}
