/*
 * Motorola XT928: slot 0 on the default services, slot 1 on the services named with a trailing
 * "2". As in the samsung manager the card list is static and the most recent construction wins.
 * SimChangeReceiver, registered here, rebuilds the list when the SIM changes and moves the
 * listeners kept in listenerMap onto the new cards.
 */
package com.qihoo360.mobilesafe.telephony_xt928;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.FirstSlotPhoneCard;
import unnamed.PhoneEventCallback;
import unnamed.ReflectivePhoneCard;
import unnamed.SimChangeReceiver;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public static ArrayList phoneCardsList = new ArrayList();

	/**
	 * Keyed by callback, with the pair of listeners and the events they were registered for.
	 */
	private final Map listenerMap = new HashMap();

	public final Context context;

	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		phoneCardsList.clear();
		loadPhoneCards(this);
		this.context.registerReceiver(new SimChangeReceiver(this),
				new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
	}

	public static Map getListenerMap(DoubleTelephonyManager manager)
	{
		return manager.listenerMap;
	}

	public static void loadPhoneCards(DoubleTelephonyManager manager)
	{
		phoneCardsList.add(new FirstSlotPhoneCard(0, manager));
		phoneCardsList.add(new ReflectivePhoneCard(1, manager));
	}

	@Override
	public ArrayList getPhoneCardsList()
	{
		return (ArrayList) phoneCardsList.clone();
	}

	/**
	 * LISTEN_NONE drops the entry but is still passed to both cards, so they stop reporting.
	 */
	@Override
	public void listen(PhoneEventCallback phoneCallback, int listenState)
	{
		ListenerHolder holder = (ListenerHolder) listenerMap.get(phoneCallback);
		if (holder == null) {
			holder = new ListenerHolder();
			holder.firstCardListener = newListener(phoneCallback, 0);
			holder.secondCardListener = newListener(phoneCallback, 1);
			listenerMap.put(phoneCallback, holder);
		}
		holder.events = listenState;
		if (PhoneStateListener.LISTEN_NONE == listenState)
			listenerMap.remove(phoneCallback);
		((PhoneCardInterface) phoneCardsList.get(0)).listen(holder.firstCardListener, listenState);
		((PhoneCardInterface) phoneCardsList.get(1)).listen(holder.secondCardListener, listenState);
	}

	public static class ListenerHolder
	{
		public PhoneStateListener firstCardListener;
		public PhoneStateListener secondCardListener;
		public int events;
	}
}
