/*
 * Handles the reply to a payment status query. Only result_code 0000 proceeds; the record is then
 * copied into a string map and checked with pay.verifySign. After that either the server's err_msg
 * is shown or the status is passed to pay.handleStatus.
 */
package com.valvifen.qihoopay.paymodel;

import android.text.TextUtils;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class BankcardStatusCallback implements JsonResultCallback {

	BankcardStatusCallback(BankcardPay pay) {
		this.pay = pay;
	}

	final BankcardPay pay;

	@Override
	public void onResult(int op, JSONObject response) {
		if (response == null) {
			pay.showDefaultError();
			return;
		}

		Logger.debug("BankcardPay", response.toString());
		try {
			String result_code = response.getString("result_code");
			// Both conditions together mean any code other than 0000 shows the query_status_failed
			// message.
			if ("8800".equals(result_code) || !"0000".equals(result_code)) {
				pay.showError(pay.activity.getString(R.string.query_status_failed));
				return;
			}

			String result_msg = response.getString("result_msg");
			JSONObject record_json = response.getJSONObject("record");
			Iterator it = record_json.keys();
			HashMap<String, String> params = new HashMap<String, String>();
			String status = null;
			String err_msg = null;
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = record_json.getString(key);
				params.put(key, value);

				if ("status".equals(key)) {
					status = value;
				}
			}

			// err_msg is read only for status F, and a missing err_msg then throws into the catch;
			// for any other status it stays null.
			if ("F".equals(status)) {
				err_msg = record_json.getString("err_msg");
			}

			if (status == null) {
				pay.showError(result_msg);
				return;
			}

			// Verification comes before err_msg is shown, so failure text is displayed only from a
			// signed record. For example, a verified {status:F, err_msg:x} shows x, while any
			// other verified status goes to handleStatus.
			if (!pay.verifySign(params)) {
				pay.showError(pay.activity.getString(R.string.forge_response));
				return;
			}

			if (!TextUtils.isEmpty(err_msg)) {
				pay.showError(err_msg);
				return;
			}

			pay.handleStatus(status);
		} catch (JSONException e) {
			pay.showError(pay.activity.getString(R.string.system_exception));
			Logger.error("BankcardPay", "JSONException", e);
		}
	}

}
