/*
 * Handles the recharge-card payment result. It hides the dialog layer, maps transport codes 2 to 5
 * to fixed error dialogs, and for code 1 reads result_code and result_msg from the JSON. "0000"
 * opens the result page with true, "8805" shows the message as a toast, and any other code shows
 * it in a dialog.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONObject;

import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class MobileCardPayCallback implements JsonResultCallback {

	final MobileCardModule owner;

	MobileCardPayCallback(MobileCardModule module) {
		owner = module;
	}

	@Override
	public void onResult(int resultCode,
			JSONObject jsonData) {
		owner.activity.hideDialogLayer();

		if (resultCode == 2) {
			owner.activity.showMessageDialog(owner.activity.getString(R.string.error_text_params));
		} else if (resultCode == 3) {
			owner.activity.showMessageDialog(owner.activity.getString(R.string.error_text_inside));
		} else if (resultCode == 5) {
			owner.activity.showMessageDialog(owner.activity
					.getString(R.string.error_text_version));
		} else if (resultCode == 4) {
			owner.activity.showMessageDialog(owner.activity
					.getString(R.string.error_text_nointernet));
		} else if (resultCode == 1) {
			String retCode = null;
			String retMsg = null;

			String defaultErrorMsg = owner.activity.getString(R.string.error_inside);
			// Any exception, including one from a null jsonData or a missing key, is logged.
			// Values not read before the failure stay null, so a missing result_code ends in the
			// message dialog.
			try {
				retCode = jsonData.getString("result_code");
				retMsg = jsonData.getString("result_msg");

			} catch (Exception e) {
				Logger.error(owner.logTag, "Exception", e);
			}
			// 设置返回信息
			if (retMsg == null || retMsg.equals("")) {
				// A missing or empty result_msg is replaced with the error_inside text before it
				// is shown.
				retMsg = defaultErrorMsg;
			}

			// Without a result_code the message dialog is shown instead of the result page.
			if (retCode != null) {
				if (retCode.equals("0000")) {
					
					owner.activity.startResultPage(owner.activity.currentPayMode, owner.payInfo.user,owner.activity.createModel, true);
				} else if (retCode.equals("8805")) {
					// This code shows its message as a short toast rather than a blocking dialog.
					ToastUtil.makeToast(owner.activity, retMsg, Toast.LENGTH_SHORT).show();
				} else {
					owner.activity.showMessageDialog(retMsg);
				}
			} else {
				owner.activity.showMessageDialog(retMsg);
			}
		}
		// Runs after every branch, including codes outside 1 to 5 that show nothing, so the submit
		// button is never left disabled by a finished request.
		owner.submitButton.setEnabled(true);
	}
}
