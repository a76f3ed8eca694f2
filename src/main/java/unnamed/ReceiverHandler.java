/*
 * Relays stored phone states to a callback. A message with what equal to 1 carries a
 * PhoneEventCallback in obj, which is told the receiver's state at index 0 and then at index 1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.mobilesafe.telephony_samsung_gt.PhoneStateReceiver;

public class ReceiverHandler extends Handler
{
    final PhoneStateReceiver receiver;

    public ReceiverHandler(PhoneStateReceiver receiver)
    {
        super();
        this.receiver = receiver;
    }

    /**
     * Messages with any other what value are ignored.
     */
    public void handleMessage(Message message)
    {
        if (message.what == 1)
        {
            PhoneEventCallback callback = (PhoneEventCallback)message.obj;
            callback.onPhoneStateChanged(PhoneStateReceiver.getPhoneStates(receiver)[0], "", 0);
            callback.onPhoneStateChanged(PhoneStateReceiver.getPhoneStates(receiver)[1], "", 1);
        }
    }
}
