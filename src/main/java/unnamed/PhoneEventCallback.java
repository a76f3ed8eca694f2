/*
 * Receives the telephony events of both cards, each tagged with the slot it came from.
 */
package unnamed;

import android.telephony.CellLocation;
import android.telephony.ServiceState;

public interface PhoneEventCallback {
	void onCallStateChanged(int state, String incomingNumber, int simId);

	void onCellLocationChanged(CellLocation location, int simId);

	void onServiceStateChanged(ServiceState serviceState, int simId);

	/**
	 * The current call state of a slot, replayed from a broadcast receiver's record.
	 */
	void onPhoneStateChanged(int state, String incomingNumber, int simId);
}
