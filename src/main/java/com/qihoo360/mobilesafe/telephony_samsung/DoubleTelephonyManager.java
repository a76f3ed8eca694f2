/*
 * Adapts a two-card device to DoubleTelephonyManagerInterface. The first card uses the default
 * telephony service and the second uses the "phone2" service. It maps call-log rows, message rows
 * and intents to slot indexes and writes slot columns back. It also starts and stops MMS
 * connectivity per slot and registers listeners on both cards. The card objects live in a static
 * list that all instances share, and the TelephonyManagers are static too, so the most recent
 * construction wins. Data-card queries go through mapNetWorkCard, which also stores its answer in
 * the public static nowNetWorkCard.
 */
package com.qihoo360.mobilesafe.telephony_samsung;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ColumnSupportChecker;
import unnamed.DeviceModelUtil;
import unnamed.Phone2Card;
import unnamed.PhoneEventCallback;
import unnamed.SamsungPhoneCard;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface
{
	public static final int CALL_STATE_IDLE = 0;
	public static final int CALL_STATE_OFFHOOK = 2;
	public static final int CALL_STATE_RINGING = 1;
	public static final int DATA_CONNECTED = 2;
	public static final int DATA_CONNECTING = 1;
	public static final int DATA_DISCONNECTED = 0;
	public static final int PHONE_TYPE_CDMA = 2;
	public static final int PHONE_TYPE_GSM = 1;
	/**
	 * Shared by all instances and filled by ensurePhoneCards. getPhoneCardsList hands out a
	 * shallow clone, so callers cannot change the shared list's size.
	 */
	private static ArrayList phoneCards;

	/**
	 * Holds -1 until a data card is found. Every mapNetWorkCard call overwrites it.
	 */
	public static int nowNetWorkCard = -1;
	
	public static final String sysCallColumnName = "simnum";
	public static String sysSMSColumnName;
	
	static {
		phoneCards = new ArrayList();
		// The SMS and MMS slot column is chosen once, when the class loads: "card_mode" for the
		// two listed models and "band" for all others.
		if (DeviceModelUtil.isModel("SCH-I829",
				"SCH-I879")) {
			
			sysSMSColumnName = "card_mode";
		} else {
			sysSMSColumnName = "band";
		}
	}

	/**
	 * Overwritten by each constructor call, so all instances use the last pair obtained.
	 */
	private static TelephonyManager primaryTelephonyManager;
	private static TelephonyManager secondaryTelephonyManager;

	/**
	 * Keyed by callback, with one listener pair per callback. listen adds and removes the entries.
	 */
	private final Map listenerMap = new HashMap();

	public final Context context;
	
	private final ColumnSupportChecker columnSupportChecker;
	
	public DoubleTelephonyManager(Context context)
	{
		this.context = context.getApplicationContext();
		
		primaryTelephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		secondaryTelephonyManager = (TelephonyManager) this.context
				.getSystemService("phone2");
		ensurePhoneCards();
		
		columnSupportChecker = new ColumnSupportChecker(this.context);
	}

	/**
	 * A CDMA phone type gives 0, GSM gives 1, and anything else gives -1. The result is also
	 * stored in nowNetWorkCard as a side effect.
	 */
	private static int mapNetWorkCard(int phoneType)
	{
		if (PHONE_TYPE_CDMA == phoneType)
			nowNetWorkCard = 0;
		else if (PHONE_TYPE_GSM == phoneType)
			nowNetWorkCard = 1;
		else
			nowNetWorkCard = -1;
		return nowNetWorkCard;
	}

	private void ensurePhoneCards()
	{
		if (phoneCards == null)
			phoneCards = new ArrayList();

		// A list with fewer than two cards is cleared and rebuilt, so a partial list is never
		// kept. Slot 0 is always a SamsungPhoneCard and slot 1 a Phone2Card, both bound to the
		// instance making the call.
		if (phoneCards.size() < 2) {
			phoneCards.clear();

			SamsungPhoneCard primaryCard = new SamsungPhoneCard(0, this);
			Phone2Card secondaryCard = new Phone2Card(1, this);
			phoneCards.add(primaryCard);
			phoneCards.add(secondaryCard);
		}
	}
	
	@Override
	public int beginMMSConnectivity(Context context, int simId)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		int val = -1;
		Log.v("DoubleTelephonyManager", "simId: " + simId);

		// Slot 0 uses the "enableCDMAMMS" feature and every other slot uses "enableMMS2".
		// endMMSConnectivity releases the same names, so the two methods must stay in step.
		if (simId == 0) {
			val = connectivityManager.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, "enableCDMAMMS");
			Log.v("DoubleTelephonyManager", "valval: " + val);
		} else {
			val = connectivityManager.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, "enableMMS2");
		}
		return val;
	}

	@Override
	public boolean doIpcallWithSdk14()
	{
		return true;
	}

	@Override
	public void endMMSConnectivity(Context context, int simId)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (simId == 0) {
			connectivityManager.stopUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, "enableCDMAMMS");
		} else {
			connectivityManager.stopUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, "enableMMS2");
		}
	}

	@Override
	public int getConnectActionCardId(Intent intent)
	{
		String str = intent.getStringExtra("extraInfo");
		// The extra "ctwap" means slot 0. Anything else, including a missing extra, means slot 1.
		if ("ctwap".equals(str))
			return 0;
		return 1;
	}

	@Override
	public int getCurrentMobileState(Context context)
	{
		int val = -1;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);

			// Returns 1 or 0 for data enabled, or -1 if the call throws.
			val = connectivityManager.getMobileDataEnabled() ? 1 : 0;
		} catch (Exception e) {
		}
		return val;
	}

	@Override
	public int getCurrentNetCard(Context context)
	{
		// The second card is checked first, so it wins when both have data connected. With neither
		// connected, a single ready SIM decides. If both or neither are ready, nowNetWorkCard
		// keeps whatever value an earlier call left in it.
		if (DATA_CONNECTED == secondaryTelephonyManager.getDataState())
			nowNetWorkCard = mapNetWorkCard(secondaryTelephonyManager
					.getPhoneType());
		else if (DATA_CONNECTED == primaryTelephonyManager.getDataState())
			nowNetWorkCard = mapNetWorkCard(primaryTelephonyManager
					.getPhoneType());
		else {
			boolean hasSim0 = primaryTelephonyManager
					.getSimState() == TelephonyManager.SIM_STATE_READY;
			boolean hasSim1 = secondaryTelephonyManager
					.getSimState() == TelephonyManager.SIM_STATE_READY;

			if (hasSim0 && !hasSim1)
				nowNetWorkCard = mapNetWorkCard(primaryTelephonyManager
						.getPhoneType());
			else if (!hasSim0 && hasSim1)
				nowNetWorkCard = mapNetWorkCard(secondaryTelephonyManager
						.getPhoneType());
		}
		return nowNetWorkCard;
	}

	public int getCurrentNetCardWithUnknowState(Context context)
	{
		// Unlike getCurrentNetCard, there is no SIM-state fallback here. The method returns -1 and
		// leaves nowNetWorkCard unchanged when no data is connected.
		if (DATA_CONNECTED == secondaryTelephonyManager.getDataState())
			return mapNetWorkCard(secondaryTelephonyManager.getPhoneType());
		if (DATA_CONNECTED == primaryTelephonyManager.getDataState())
			return mapNetWorkCard(primaryTelephonyManager.getPhoneType());
		return -1;
	}

	@Override
	public ITelephony getDefaultTelephonyService()
	{
		return ITelephony.Stub.asInterface(ServiceManager
				.checkService("phone"));
	}

	@Override
	public String[] addSimIdColumnToProjection(SysIdType projectionType, String[] projection)
	{
		// A null projection is returned as null. Otherwise the projection is copied with one extra
		// entry at the end, so {"_id","date"} with CALL becomes {"_id","date","simnum"}. getSimId
		// later finds that column by name.
		if (projection == null) {
			return null;
		}
		
		String[] newProjection = new String[projection.length + 1];
		for (int i = 0; i < projection.length; i++) {
			newProjection[i] = projection[i];
		}

		switch (projectionType) {
			case CALL: {
				newProjection[newProjection.length - 1] = sysCallColumnName;
				break;
			}
			case SMS:
			case MMS: {
				newProjection[newProjection.length - 1] = sysSMSColumnName;
				break;
			}
		}
		return newProjection;
	}

	@Override
	public ArrayList getPhoneCardsList()
	{
		ensurePhoneCards();

		return (ArrayList) phoneCards.clone();
	}

	@Override
	public int getSimId(SysIdType type, Cursor cursor)
	{
		int rawSimId = 0;
		switch (type) {
		case CALL:
			// The call log stores the slot plus one, so a simnum of 2 gives a raw id of 1 before
			// mapSimId is applied.
			rawSimId = cursor.getInt(cursor.getColumnIndex(sysCallColumnName)) - 1;
			break;
		case SMS:
			rawSimId = cursor.getInt(cursor.getColumnIndex(sysSMSColumnName));
			break;
		case MMS:
			rawSimId = cursor.getInt(cursor.getColumnIndex(sysSMSColumnName));
			break;
		}
		
		return mapSimId(rawSimId);
	}


	@Override
	public int getSimId(SysIdType type, Cursor cursor, int columnIndex)
	{
		int rawSimId = 0;
		switch (type) {
		case CALL:
			rawSimId = cursor.getInt(columnIndex) - 1;
			break;
		case SMS:
			rawSimId = cursor.getInt(columnIndex);
			break;
		case MMS:
			rawSimId = cursor.getInt(columnIndex);
			break;
		}
		
		return mapSimId(rawSimId);
	}

	@Override
	public int getSimIdFromIntent(SysIdType type, Intent intent)
	{
		switch (type) {
			case CALL: {
				// A missing extra defaults to 1, which means slot 0. Any other value means slot 1.
				int simNum = intent.getIntExtra(sysCallColumnName, 1);
				if (simNum != 1) {
					return 1;
				}
				return 0;
			}
			case SMS: {
				String str = intent.getStringExtra("format");
				// A non-empty format decides on its own: "3gpp" gives 1 and anything else gives 0.
				// The "phone" extra is read only when there is no format, and a non-zero value
				// gives 1.
				if (!TextUtils.isEmpty(str)) {
					if ("3gpp".equalsIgnoreCase(str)) {
						return 1;
					}
				} else if (intent.getIntExtra("phone", 0) != 0) {
					return 1;
				}
				break;
			}
			case MMS: {
				String str = intent.getAction();
				// A GSM WAP push means slot 1 and a plain WAP push means slot 0.
				if (str.equals("android.provider.Telephony.WAP_PUSH_GSM_RECEIVED")) {
					return 1;
				}
				if (str.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
					return 0;
				}
				// other actions are decided like an SMS
				String format = intent.getStringExtra("format");
				// Other actions are resolved by the same format and "phone" checks used for SMS.
				if (!TextUtils.isEmpty(format)) {
					if ("3gpp".equalsIgnoreCase(format)) {
						return 1;
					}
				} else if (intent.getIntExtra("phone", 0) != 0) {
					return 1;
				}
				break;
			}
		}

		return 0;
	}
	
	@Override
	public Object getSmsFragmentText(String smsText)
	{
		// Returns a shallow copy of the divided message parts.
		return SmsManager.getDefault().divideMessage(smsText).clone();
	}

	@Override
	public void listen(PhoneEventCallback phoneCallback, int listenState)
	{
		ensurePhoneCards();

		PhoneStateListenerPair listenerPair = (PhoneStateListenerPair) this.listenerMap
				.get(phoneCallback);

		// A new callback gets a pair and is registered immediately. For a known callback,
		// repeating the stored state returns early with no registration. LISTEN_NONE removes the
		// map entry but still falls through, so both cards receive LISTEN_NONE.
		if (listenerPair == null) {
			listenerPair = new PhoneStateListenerPair(this, phoneCallback,
					listenState);
			listenerMap.put(phoneCallback, listenerPair);
		} else {
			if (PhoneStateListener.LISTEN_NONE == listenState) {
				listenerMap.remove(phoneCallback);
			}

			if (listenState != listenerPair.lastListenState)
				listenerPair.lastListenState = listenState;
			else
				return;
		}

		PhoneCardInterface firstCard = (PhoneCardInterface) phoneCards
				.get(0);
		// firstCardListener always goes to card 0 and secondCardListener to card 1, which matches
		// the slot indexes they carry.
		firstCard
				.listen(listenerPair.firstCardListener, listenState);

		PhoneCardInterface secondCard = (PhoneCardInterface) phoneCards
				.get(1);
		secondCard
				.listen(listenerPair.secondCardListener, listenState);
	}

	@Override
	public boolean setMobileDataState(Context context, boolean enabled, boolean openSettingsOnFailure)
	{
		boolean changed;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);

			// Calls the hidden setter through reflection. Any failure returns false and, if asked,
			// opens the wireless settings screen in place of the change.
			Method method = ConnectivityManager.class.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			method.setAccessible(true);
			method.invoke(connectivityManager, enabled);
			changed = true;
		} catch (Exception e) {
			if (openSettingsOnFailure) {
				Intent settingsIntent = new Intent("android.intent.action.MAIN");

				settingsIntent.setClassName("com.android.settings",
						"com.android.settings.WirelessSettings");
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingsIntent);
			}
			changed = false;
		}
		return changed;
	}

	@Override
	public void setSimId(SysIdType type, ContentValues cvs, int rawSimId)
	{
		switch (type) {
		case CALL:
			// Writes the slot plus one, mirroring the minus one in getSimId, and only when the
			// checker reports that the column exists. SMS rows always receive the column.
			if (columnSupportChecker.hasColumn(sysCallColumnName)) {
				cvs.put(sysCallColumnName, Integer.valueOf(rawSimId + 1));
			}
			break;
		case SMS:
			cvs.put(sysSMSColumnName, Integer.valueOf(rawSimId));
			break;
		case MMS:
			// On the two listed models, MMS rows also receive "phonetype" with the same raw slot
			// value.
			if (DeviceModelUtil.isModel("SCH-I829",
					"SCH-I879")) {
				cvs.put("phonetype", Integer.valueOf(rawSimId));
			}
			cvs.put(sysSMSColumnName, Integer.valueOf(rawSimId));
			break;
		}
	}
	
}
