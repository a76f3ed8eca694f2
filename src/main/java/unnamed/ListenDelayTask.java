/*
 * Runnable that retries PhoneCardImpl.listen, holding the listener and event mask until a Handler
 * runs it after the delay.
 */
package unnamed;

import android.telephony.PhoneStateListener;

class ListenDelayTask implements Runnable {
	private final PhoneStateListener listener;
	final PhoneCardImpl owner;
	private final int listenEvents;

	ListenDelayTask(PhoneCardImpl owner, PhoneStateListener listener, int events) {
		this.owner = owner;
		this.listener = listener;
		this.listenEvents = events;
	}

	@Override
	public void run() {
		owner.listen(listener, listenEvents);
	}
}
