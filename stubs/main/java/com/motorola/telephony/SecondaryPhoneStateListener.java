/*
 * Stand-in for Motorola's com.motorola.telephony.SecondaryPhoneStateListener (XT800 ROMs), the
 * listener of the second SIM's events. Here it is a plain PhoneStateListener, so the stand-in
 * SecondaryTelephonyManager can register it with the platform.
 */
package com.motorola.telephony;

import android.telephony.PhoneStateListener;

public class SecondaryPhoneStateListener extends PhoneStateListener {
}
