/*
 * Secondary phone-state listener that holds the PhoneStateListenerProxy passed in and overrides no
 * callbacks in this class.
 */
package unnamed;

import com.motorola.telephony.SecondaryPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

public class ProxyPhoneStateListener extends SecondaryPhoneStateListener {
	final PhoneStateListenerProxy proxy;

	public ProxyPhoneStateListener(PhoneStateListenerProxy listenerProxy) {
		this.proxy = listenerProxy;
	}
}
