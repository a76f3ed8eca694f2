/*
 * Sends a payment order that carries no card or password data. Device SDK level, token, timestamp,
 * optional version, and the channel type and bank code from the VerifyBankcardNoModel are
 * collected, encrypted through DisplayUtils and signed with pub_key. The map is then POSTed,
 * returning the CountdownTask while the reply goes to the constructor's callback.
 */
package com.valvifen.qihoopay.paymodel;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.network.http.CountdownTask;
import com.network.http.HttpMethod;
import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;

public class PalmPayRequest {

	private Activity activity;
	private JsonResultCallback listener;

	public PalmPayRequest(Activity act, JsonResultCallback callback) {
		activity = act;
		listener = callback;
	}

	public CountdownTask requestPalmPay(String token, String pub_key, VerifyBankcardNoModel cardModel) {
		HashMap<String, String> params = new HashMap<String, String>();
		String version = Constants.defaultValue;

		String secureParams;

		params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
		params.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}

		// Channel fields come through the model's getters and are skipped when the model is null
		// or the value is empty.
		if (cardModel != null) {
			if (!TextUtils.isEmpty(cardModel.getChannelType())) {
				params.put("channel_type", cardModel.getChannelType());	
			}
			
			if (!TextUtils.isEmpty(cardModel.getBankCode())) {
				params.put("bank_code", cardModel.getBankCode());
			}
		}

		// 传输数据加密
		try {
			// An encryption failure is only logged, and the order still goes out without
			// secure_url_paras.
			secureParams = DisplayUtils.encryptParams(activity, params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error("PalmPay", "Exception", e);
		}
		// sign covers secure_url_paras because it is computed after that field is added.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/payOrder", params, null, listener);
	}
}
