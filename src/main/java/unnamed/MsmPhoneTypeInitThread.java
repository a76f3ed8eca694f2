/*
 * Background thread that reads the phone type of both SIM slots through a reflective
 * getPhoneTypeFromProperty call and stores the resulting multi-SIM mode in TelephoneEnv. Any
 * failure leaves mode 1. It then bumps a counter kept in TelephoneEnv's default SIM id and, for a
 * limited number of rounds, waits and calls TelephoneEnv.initSimMode again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.TelephoneEnv;

import java.lang.reflect.Method;

public class MsmPhoneTypeInitThread extends Thread {
	final TelephoneEnv env;
	private final Context context;

	public MsmPhoneTypeInitThread(TelephoneEnv env, Context context) {
		this.env = env;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();

		Object multiSimService = null;
		Method getPhoneTypeMethod = null;
		// Tries each phone service name in turn and stops at the first service whose class
		// declares getPhoneTypeFromProperty(int). A lookup that throws only logs, and the loop
		// moves on to the next name.
		for (int i = 0; i < TelephoneEnv.getPhoneServiceNames().length; i++) {

			multiSimService = context.getApplicationContext().getSystemService(TelephoneEnv.getPhoneServiceNames()[i]);
			if (multiSimService != null) {

				try {
					getPhoneTypeMethod = multiSimService.getClass().getDeclaredMethod("getPhoneTypeFromProperty", new Class[]{int.class});
					if (getPhoneTypeMethod != null) {
						break;
					}
				} catch (SecurityException e1) {

					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {

					e1.printStackTrace();
				}
			}
		}
		// Every failure here falls to the catch below, which picks mode 1. That includes the case
		// where no service exposed the method and getPhoneTypeMethod is still null.
		try {
			getPhoneTypeMethod.setAccessible(true);

			final Integer sim1 = (Integer) getPhoneTypeMethod.invoke(multiSimService, 0);
			final Integer sim2 = (Integer) getPhoneTypeMethod.invoke(multiSimService, 1);

			// Sum of both slots' phone types: 2 = GSM + GSM, 3 = CDMA + GSM
			if (sim1 + sim2 == 2) {
				TelephoneEnv.setMultiSimMode(env, 1);
			} else {
				if (sim1 + sim2 == 3) {
					TelephoneEnv.setMultiSimMode(env, 2);
				} else {
					TelephoneEnv.setMultiSimMode(env, 1);
				}

			}
			Log.i("MSM", "initPhoneType successfully!" + "platformType:" + TelephoneEnv.getMultiSimMode(env));
		} catch (Exception e1) {
			Log.i("MSM", "initPhoneType exception");
			TelephoneEnv.setMultiSimMode(env, 1);
		}

		// The default SIM id serves here as a retry counter. Each run adds one, and while it is at
		// most 5 the thread waits 5 s and calls initSimMode again. Starting from 0, counts 1
		// through 5 re-trigger and count 6 stops.
		TelephoneEnv.setDefaultSimId(env, 1 + TelephoneEnv.getDefaultSimId(env));
		if (TelephoneEnv.getDefaultSimId(env) <= 5) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			TelephoneEnv.initSimMode(env, context);
		}
	}

}
