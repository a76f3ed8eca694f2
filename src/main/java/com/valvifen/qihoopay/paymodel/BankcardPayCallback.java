/*
 * Handles the server's reply to a bankcard payment submission for the BankcardPay it was built
 * with. Each result_code becomes a toast, an error, or, for 0000, a signature check on the
 * returned record followed by pay.scheduleQuery.
 */
package com.valvifen.qihoopay.paymodel;

import java.util.HashMap;
import java.util.Iterator;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;

import org.json.JSONException;
import org.json.JSONObject;

class BankcardPayCallback implements JsonResultCallback {

	BankcardPayCallback(BankcardPay pay) {
		this.pay = pay;
	}

	final BankcardPay pay;

	@Override
	public void onResult(int op, JSONObject response) {
		// A null response shows the generic error and nothing else runs.
		if (response == null) {
			pay.showDefaultError();
			return;
		}

		Logger.debug("BankcardPay", response.toString());
		try {
			String result_code = response.getString("result_code");
			// result_msg is read before branching, so a reply without it throws a JSONException
			// even for code 0000.
			String result_msg = response.getString("result_msg");
			if ("8805".equals(result_code)) {
				pay.showToast(result_msg);
				pay.finishPay();
				pay.activity.hideDialogLayer();
				return;
			} else if ("8808".equals(result_code)) {
				// Unlike 8805, this branch does not call finishPay and only hides the dialog
				// layer.
				pay.showToast(result_msg);
				pay.activity.hideDialogLayer();
				return;
			} else if ("0000".equals(result_code)) {
				// finishPay runs before the record is checked, so a missing paydata or a bad
				// signature is reported after that call has already happened.
				pay.finishPay();

				JSONObject record_json = response.getJSONObject("record");
				// Every record field is copied as a string so verifySign sees the whole record,
				// paydata included.
				Iterator it = record_json.keys();
				HashMap<String, String> params = new HashMap<String, String>();
				String paydata = null;
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = record_json.getString(key);
					params.put(key, value);

					if ("paydata".equals(key)) {
						paydata = value;
					}
				}

				// A success reply whose record lacks paydata is shown as an error carrying
				// result_msg.
				if (paydata == null) {
					pay.showError(result_msg);
					return;
				}

				if (!pay.verifySign(params)) {
					pay.showError(pay.activity.getString(R.string.forge_response));
					return;
				}

				pay.scheduleQuery();
			} else {
				pay.showError(result_msg);
			}
		} catch (JSONException e) {
			// A missing result_code, result_msg or record ends here with the system_exception
			// message.
			pay.showError(pay.activity.getString(R.string.system_exception));
			Logger.error("BankcardPay", "JSONException", e);
		}
	}

}
