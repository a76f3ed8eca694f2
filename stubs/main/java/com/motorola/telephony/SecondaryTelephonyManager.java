/*
 * Stand-in for Motorola's com.motorola.telephony.SecondaryTelephonyManager (XT800 ROMs), the
 * "phone2" system service of the second SIM. It answers from the platform TelephonyManager it is
 * given, which plays the second SIM.
 */
package com.motorola.telephony;

import android.telephony.TelephonyManager;

public class SecondaryTelephonyManager {
	private final TelephonyManager telephonyManager;

	public SecondaryTelephonyManager(TelephonyManager telephonyManager) {
		this.telephonyManager = telephonyManager;
	}

	public int getCallState() {
		return telephonyManager.getCallState();
	}

	public String getSimOperator() {
		return telephonyManager.getSimOperator();
	}

	public int getSimState() {
		return telephonyManager.getSimState();
	}

	public int getDataState() {
		return telephonyManager.getDataState();
	}

	public String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	public String getSubscriberId() {
		return telephonyManager.getSubscriberId();
	}

	public int getNetworkType() {
		return telephonyManager.getNetworkType();
	}

	public void listen(SecondaryPhoneStateListener listener, int events) {
		telephonyManager.listen(listener, events);
	}
}
