/*
 * Card of an HTC dual-GSM phone. HTC's TelephonyManager answers per slot through methods named
 * with "Ext" that take the slot last (HtcDetector looks for getDeviceIdExt); this card reaches
 * them by reflection, as LeadcorePhoneCard reaches the "MSMS" ones. Call control and the rest stay
 * on the default services of ServicePhoneCard, and SMS falls back to them when the slot's send
 * method is missing.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephony_htc328.DoubleTelephonyManager;

import java.util.ArrayList;

public class HtcPhoneCard extends ServicePhoneCard {
	private final Class[] intArgTypes = new Class[] { int.class };

	public HtcPhoneCard(int slot, DoubleTelephonyManager manager) {
		super(slot, manager);
	}

	@Override
	public int getCallState() {
		return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getCallStateExt", 0, intArgTypes, cardSlot);
	}

	@Override
	public String getCardOperator() {
		return (String) ReflectUtil.invokeMethod(telephonyManager, "getSimOperatorExt", "", intArgTypes, cardSlot);
	}

	@Override
	public int getCardState() {
		return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getSimStateExt", 0, intArgTypes, cardSlot);
	}

	@Override
	public String getIMEI() {
		return (String) ReflectUtil.invokeMethod(telephonyManager, "getDeviceIdExt", "", intArgTypes, cardSlot);
	}

	@Override
	public String getIMSI() {
		return (String) ReflectUtil.invokeMethod(telephonyManager, "getSubscriberIdExt", "", intArgTypes, cardSlot);
	}

	@Override
	public int getNetworkType() {
		return (Integer) ReflectUtil.invokeMethod(telephonyManager, "getNetworkTypeExt", 0, intArgTypes, cardSlot);
	}

	/**
	 * Only READY counts, so a locked card is unavailable.
	 */
	@Override
	public boolean isAvailable() {
		return getCardState() == TelephonyManager.SIM_STATE_READY;
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
		try {
			ReflectUtil.invokeRemote(smsManager, "sendMultipartTextMessageExt", new Class[] {
					String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class },
					destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardSlot);
			return true;
		} catch (RemoteException e) {
			return super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
		}
	}

	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		try {
			ReflectUtil.invokeRemote(smsManager, "sendTextMessageExt", new Class[] {
					String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class },
					destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardSlot);
			return true;
		} catch (RemoteException e) {
			return super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
		}
	}
}
