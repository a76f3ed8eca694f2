/*
 * Receives pay-result messages for MainActivity on the handler's thread and turns them into a
 * result page or a failure dialog. It holds the activity only weakly, so messages that arrive
 * after the activity has been collected are logged and dropped. Code 1 carries a result string
 * whose status field is cut out and compared to "9000".
 */
package com.valvifen.qihoopay.page;

import android.os.Handler;
import android.os.Message;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;

import java.lang.ref.WeakReference;

public class MainActivityHandler extends Handler {
	
	WeakReference activityRef = null;
	
	public MainActivityHandler(MainActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		final MainActivity activity = (MainActivity) activityRef.get();
		if (activity == null) {
			Logger.info("MainActivity", "the class is done");
			return;
		}
		switch (msg.what) {
		case 100: {
			Logger.info("MainActivity", "RESULT_SUCCESS");
			activity.startResultPage(activity.currentPayMode, activity.orderInfo.user, activity.createModel, false);
		}
			break;
		case 200: {
			Logger.info("MainActivity", "RESULT_FAILED");
			activity.hideDialogLayer();
			activity.showMessageDialog(activity.getString(R.string.pay_failed_unknown));
		}
			break;
		case 1: {
			// msg.obj must be a String here; the cast sits outside the try, so any other type
			// throws.
			String strRet = (String) msg.obj;
			Logger.info("MainActivity", strRet);
			String keys = "resultStatus={";
			String keye = "};memo=";
			String resultStatus = null;
			try {
				// With "resultStatus={9000};memo=..." sindex is 0, the start is 0 + 14, just past
				// the opening brace, and the end is where "};memo=" begins, giving "9000". If
				// "};memo=" is absent, eindex is -1 and substring throws; the exception is logged,
				// resultStatus stays null and the failure dialog shows.
				int sindex = strRet.indexOf("resultStatus=");
				int eindex = strRet.indexOf(keye);
				resultStatus = strRet.substring(sindex + keys.length(), eindex);
			} catch (Exception e) {
				Logger.error("MainActivity", "Exception", e);
			}

			if (resultStatus != null && resultStatus.equals("9000")) {
				activity.startResultPage(activity.currentPayMode, activity.orderInfo.user, activity.createModel, false);
			} else {
				activity.showMessageDialog(activity.getString(R.string.alipay_failure));
			}
		}
			break;
		}
		super.handleMessage(msg);
	}
}
