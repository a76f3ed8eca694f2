/*
 * One SIM slot of the phone. Each platform package builds its cards, and every card class in
 * unnamed extends this one. The call-control methods may fail in the remote telephony service,
 * so they declare RemoteException.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;

import java.util.ArrayList;

public abstract class PhoneCardInterface {
	/**
	 * Slot index of this card, 0 for the first SIM and 1 for the second.
	 */
	protected int cardIndex;

	public abstract void answerRingingCall() throws RemoteException;

	public abstract void dailPhone(Context context, String number);

	public abstract void endCall() throws RemoteException;

	public abstract int getCallState() throws RemoteException;

	public abstract String getCardOperator();

	public abstract int getCardState();

	public abstract int getDataState();

	public abstract String getIMEI();

	public abstract String getIMSI();

	public abstract int getNetworkType();

	public abstract int getPhoneType();

	public abstract SmsMessageBase[] getSmsMessage(Object[] pdus);

	public abstract ITelephony getTelephonyService();

	public abstract boolean hangUpCall() throws RemoteException;

	public abstract boolean hasIccCard();

	public abstract boolean isAvailable();

	public abstract boolean isRinging() throws RemoteException;

	public abstract void listen(PhoneStateListener listener, int events);

	public abstract boolean phoneCall(Context context, String number);

	public abstract boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents);

	public abstract boolean sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent);

	public abstract void silenceRinger() throws RemoteException;
}
