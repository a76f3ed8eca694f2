/*
 * The dual-SIM manager of one platform: it holds that platform's cards and answers the questions
 * that concern both. A platform package extends it and builds its cards; where the package knows
 * nothing more, the defaults below treat the phone like a single-SIM one (slot 0 for every row and
 * intent, the default services for data and MMS).
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephony_samsung.PhoneStateListenerProxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.PhoneEventCallback;

public abstract class DoubleTelephonyManagerInterface
{
	/**
	 * The kind of system row or intent a slot id belongs to.
	 */
	public enum SysIdType
	{
		CALL, SMS, MMS
	}

	/**
	 * The platform's cards in slot order, filled by the subclass's constructor.
	 */
	protected final ArrayList phoneCards = new ArrayList();

	/**
	 * Keyed by callback, with one listener per card; listen adds and removes the entries.
	 */
	private final Map listenerMap = new HashMap();

	/**
	 * A shallow copy, so callers cannot change the list itself.
	 */
	public ArrayList getPhoneCardsList()
	{
		return (ArrayList) phoneCards.clone();
	}

	/**
	 * Turns a raw slot value read from a row into a card index: 1 stays 1, anything else is 0.
	 */
	protected int mapSimId(int rawSimId)
	{
		return rawSimId == 1 ? 1 : 0;
	}

	/**
	 * The listener that reports the events of card simId to the callback; null leaves that card
	 * unregistered, for platforms where one listener hears both cards.
	 */
	protected PhoneStateListener newListener(PhoneEventCallback phoneCallback, int simId)
	{
		return new PhoneStateListenerProxy(phoneCallback, simId);
	}

	public int beginMMSConnectivity(Context context, int simId)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
	}

	public void endMMSConnectivity(Context context, int simId)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
	}

	public boolean doIpcallWithSdk14()
	{
		return false;
	}

	public int getConnectActionCardId(Intent intent)
	{
		return 0;
	}

	/**
	 * 1 or 0 for mobile data enabled, or -1 if the call throws.
	 */
	public int getCurrentMobileState(Context context)
	{
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			return connectivityManager.getMobileDataEnabled() ? 1 : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The first card with data connected, or -1 when none has.
	 */
	public int getCurrentNetCard(Context context)
	{
		ArrayList cards = getPhoneCardsList();
		for (int i = 0; i < cards.size(); i++) {
			if (((PhoneCardInterface) cards.get(i)).getDataState() == TelephonyManager.DATA_CONNECTED)
				return i;
		}
		return -1;
	}

	public ITelephony getDefaultTelephonyService()
	{
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	public String[] addSimIdColumnToProjection(SysIdType projectionType, String[] projection)
	{
		return projection;
	}

	public int getSimId(SysIdType type, Cursor cursor)
	{
		return 0;
	}

	public int getSimId(SysIdType type, Cursor cursor, int columnIndex)
	{
		return 0;
	}

	public int getSimIdFromIntent(SysIdType type, Intent intent)
	{
		return 0;
	}

	public Object getSmsFragmentText(String smsText)
	{
		return SmsManager.getDefault().divideMessage(smsText);
	}

	/**
	 * Registers each card's listener for the callback. LISTEN_NONE drops the entry but is still
	 * passed to the cards, so they stop reporting.
	 */
	public void listen(PhoneEventCallback phoneCallback, int listenState)
	{
		ArrayList cards = getPhoneCardsList();
		PhoneStateListener[] listeners = (PhoneStateListener[]) listenerMap.get(phoneCallback);
		if (listeners == null) {
			listeners = new PhoneStateListener[cards.size()];
			for (int i = 0; i < listeners.length; i++)
				listeners[i] = newListener(phoneCallback, i);
			listenerMap.put(phoneCallback, listeners);
		}
		if (PhoneStateListener.LISTEN_NONE == listenState)
			listenerMap.remove(phoneCallback);
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] != null)
				((PhoneCardInterface) cards.get(i)).listen(listeners[i], listenState);
		}
	}

	/**
	 * Calls the hidden setter by reflection; any failure returns false and, if asked, opens the
	 * wireless settings screen instead.
	 */
	public boolean setMobileDataState(Context context, boolean enabled, boolean openSettingsOnFailure)
	{
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			method.setAccessible(true);
			method.invoke(connectivityManager, enabled);
			return true;
		} catch (Exception e) {
			if (openSettingsOnFailure) {
				Intent settingsIntent = new Intent("android.intent.action.MAIN");
				settingsIntent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingsIntent);
			}
			return false;
		}
	}

	public void setSimId(SysIdType type, ContentValues cvs, int simId)
	{
	}
}
