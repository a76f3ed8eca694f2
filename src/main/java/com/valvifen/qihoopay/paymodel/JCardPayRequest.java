/*
 * Sends a card payment order that has no amount field. Card number and password, device SDK level,
 * token, timestamp, optional version and the BankChannelModel's channel fields are gathered,
 * encrypted through DisplayUtils and signed with pub_key. The map is then POSTed, and the reply
 * goes to the callback from the constructor.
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
import com.valvifen.qihoopay.json.model.BankChannelModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;

public class JCardPayRequest {

	private Activity activity;
	private JsonResultCallback listener;
	/**
	 * Log tag used for this class's error messages.
	 */
	private String tag = "JCardPay";

	public JCardPayRequest(Activity act, JsonResultCallback callback) {
		activity = act;
		listener = callback;
	}

	public CountdownTask requestJCardPay(String card_num, String card_pwd,
			String token, String pub_key, BankChannelModel bankChannelModel) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Constants.defaultValue is sent as version only when non-empty.
		String version = Constants.defaultValue;

		// 传输数据加密
		String secureParams;

		params.put("card_number", card_num);
		params.put("card_pwd", card_pwd);
		params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
		params.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		// A null model omits both channel_type and bank_code; an empty field omits just that key.
		if (bankChannelModel != null) {
			if (!TextUtils.isEmpty(bankChannelModel.channelType)) {
				params.put("channel_type", bankChannelModel.channelType);
			}

			if (!TextUtils.isEmpty(bankChannelModel.bankCode)) {
				params.put("bank_code", bankChannelModel.bankCode);
			}
		}

		// 传输数据加密
		try {
			// encryptParams receives the map before sign exists; a failure is logged and
			// secure_url_paras is left out.
			secureParams = DisplayUtils.encryptParams(activity, params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error(tag, "Exception", e);
		}
		// sign is computed over the final map, secure_url_paras included, and appended last.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/payOrder", params, null, listener);
	}
}
