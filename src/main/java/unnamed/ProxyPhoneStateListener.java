/*
 * Secondary phone-state listener that holds the PhoneStateListenerProxy passed in and reports the
 * second card's events to that proxy's callback as slot 1.
 */
package unnamed;

import android.telephony.CellLocation;
import android.telephony.ServiceState;

import com.motorola.telephony.SecondaryPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

public class ProxyPhoneStateListener extends SecondaryPhoneStateListener {
	final PhoneStateListenerProxy proxy;

	public ProxyPhoneStateListener(PhoneStateListenerProxy listenerProxy) {
		this.proxy = listenerProxy;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		proxy.callback.onCallStateChanged(state, incomingNumber, 1);
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		proxy.callback.onCellLocationChanged(location, 1);
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		proxy.callback.onServiceStateChanged(serviceState, 1);
	}
}
