/*
 * On each broadcast, rebuilds the static card list of DoubleTelephonyManager and moves every
 * registered callback's two listeners from the old card objects to the new ones. It returns early
 * when card 0's IMSI is null or starts with "46003". The order matters: listeners are unregistered
 * with LISTEN_NONE on the old cards before the list is cleared and reloaded, then re-registered
 * with each holder's saved events. Both loops index entries 0 and 1, so the list must hold at
 * least two cards before and after reloading.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.util.Iterator;
import java.util.Set;

public class SimChangeReceiver extends BroadcastReceiver {

    final DoubleTelephonyManager telephonyManager;
    
    public SimChangeReceiver(DoubleTelephonyManager manager) {
        telephonyManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only card 0's IMSI is checked; card 1 does not affect whether the reload happens.
        String imsi = ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(0)).getIMSI();
        if (imsi == null || imsi.startsWith("46003")) {
            return;
        }
        
        // The same key set is iterated again after reloading, so the callbacks re-registered are
        // the ones that were unregistered.
        Set<PhoneEventCallback> set = 
                DoubleTelephonyManager.getListenerMap(telephonyManager).keySet();
        Iterator<PhoneEventCallback> iterator = set.iterator();
        while (iterator.hasNext()) {
            PhoneEventCallback callback = iterator.next();
            DoubleTelephonyManager.ListenerHolder holder = (DoubleTelephonyManager.ListenerHolder)
                    DoubleTelephonyManager.getListenerMap(telephonyManager).get(callback);
            ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(0))
                    .listen(holder.firstCardListener, PhoneStateListener.LISTEN_NONE);
            ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(1))
                    .listen(holder.secondCardListener, PhoneStateListener.LISTEN_NONE);
        }
        // Clearing before loadPhoneCards drops the old card objects, which is why the listeners
        // had to be removed from them first.
        DoubleTelephonyManager.phoneCardsList.clear();
        DoubleTelephonyManager.loadPhoneCards(telephonyManager);
        iterator = set.iterator();
        while (iterator.hasNext()) {
            PhoneEventCallback callback = iterator.next();
            DoubleTelephonyManager.ListenerHolder holder = (DoubleTelephonyManager.ListenerHolder)
                    DoubleTelephonyManager.getListenerMap(telephonyManager).get(callback);
            ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(0))
                    .listen(holder.firstCardListener, holder.events);
            ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(1))
                    .listen(holder.secondCardListener, holder.events);
        }
    }

}
