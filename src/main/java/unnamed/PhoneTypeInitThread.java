/*
 * Background probe that finds a phone service exposing getPhoneTypeFromProperty(int), reads the
 * phone types of slots 0 and 1, and stores a multi-SIM mode in the shared TelephoneEnv. Every
 * failure path, whether no service has the method or a call throws, stores mode 1 instead. After
 * storing the mode, the thread updates TelephoneEnv's init count and may re-enter
 * TelephoneEnv.initSimMode itself.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony_qrd.TelephoneEnv;

import java.lang.reflect.Method;

public class PhoneTypeInitThread extends Thread {
    final TelephoneEnv telephoneEnv;
    private final Context appContext;

    public PhoneTypeInitThread(TelephoneEnv telephoneEnv, Context context) {
        this.telephoneEnv = telephoneEnv;
        this.appContext = context;
    }

    @Override
    public void run() {
        super.run();
        int i = 0;
        Object serviceObject = null;
        Method getPhoneTypeFromPropertyMethod = null;
        // Stays true unless a service with the method is found. The loop breaks right after that,
        // so serviceObject and the Method still refer to that same service.
        boolean methodMissing = true;
        // Look for the first phone service that exposes getPhoneTypeFromProperty(int)
        while (i < TelephoneEnv.getPhoneServiceNames().length) {
            serviceObject = appContext.getApplicationContext()
                    .getSystemService(TelephoneEnv.getPhoneServiceNames()[i]);
            if (serviceObject != null) {
                try {
                    getPhoneTypeFromPropertyMethod = null;
                    getPhoneTypeFromPropertyMethod = serviceObject
                            .getClass().getDeclaredMethod(
                                    "getPhoneTypeFromProperty",
                                    new Class[] { Integer.TYPE });
                } catch (SecurityException e) {
                    getPhoneTypeFromPropertyMethod = null;
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    getPhoneTypeFromPropertyMethod = null;
                    e.printStackTrace();
                }
                if (getPhoneTypeFromPropertyMethod != null) {
                    methodMissing = false;
                    break;
                }
            }
            i++;
        }

        try {
            if (!methodMissing) {
                getPhoneTypeFromPropertyMethod.setAccessible(true);
                // Both slots are queried on the same service. An exception from either call lands
                // in the catch below and sets mode 1.
                int slot0Type = ((Integer) getPhoneTypeFromPropertyMethod.invoke(
                        serviceObject, new Object[] { Integer.valueOf(0) }))
                        .intValue();
                int slot1Type = ((Integer) getPhoneTypeFromPropertyMethod.invoke(
                        serviceObject, new Object[] { Integer.valueOf(1) }))
                        .intValue();
                // A sum of 3 yields mode 2: for example slot types 1 and 2, the TelephonyManager
                // GSM and CDMA constants. A sum of 2, such as two GSM slots, or any other sum
                // yields mode 1, so the 2 branch matches the default.
                int typeSum = slot0Type + slot1Type;
                if (typeSum == 2) {
                    TelephoneEnv.setMultiSimMode(this.telephoneEnv, 1);
                } else if (typeSum == 3) {
                    TelephoneEnv.setMultiSimMode(this.telephoneEnv, 2);
                } else {
                    TelephoneEnv.setMultiSimMode(this.telephoneEnv, 1);
                }
                Log.i("MSM",
                        "initPhoneType successfully!platformType:"
                                + TelephoneEnv.getMultiSimMode(this.telephoneEnv));
            } else {
                Log.i("MSM", "initPhoneType exception");
                TelephoneEnv.setMultiSimMode(this.telephoneEnv, 1);
            }
        } catch (Exception e) {
            Log.i("MSM", "initPhoneType exception");
            TelephoneEnv.setMultiSimMode(this.telephoneEnv, 1);
        }

        // Retry the initialization up to five times, five seconds apart
        // The count rises after every run, successful or not. Initialization is re-run until the
        // count passes 5.
        TelephoneEnv.setInitCount(this.telephoneEnv, TelephoneEnv.getInitCount(this.telephoneEnv) + 1);
        // The sleep runs on this thread. An interrupt is only printed, and initSimMode is still
        // called afterwards.
        if (TelephoneEnv.getInitCount(this.telephoneEnv) <= 5) {
            try {
                sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TelephoneEnv.initSimMode(this.telephoneEnv, this.appContext);
        }

    }
}
