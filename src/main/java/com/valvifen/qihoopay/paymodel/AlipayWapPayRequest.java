/*
 * Sends a signed POST to the payOrder endpoint for a wap-style pay order and delivers the response
 * to the callback stored by the constructor. requestAlipayWapPay gathers the SDK level, token,
 * timestamp, optional version and the model's non-empty channel type and bank code. It then
 * encrypts that map into secure_url_paras, signs the whole map and returns the HttpRequester task.
 */
package com.valvifen.qihoopay.paymodel;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.network.http.CountdownTask;
import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.network.http.HttpMethod;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.json.model.BankBriefModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class AlipayWapPayRequest {

	private JsonResultCallback callback;

	private String logTag = "ZFBWapPay";

	public AlipayWapPayRequest(Activity activity, JsonResultCallback callback) {
		this.callback = callback;
	}

	public CountdownTask requestAlipayWapPay(Activity activity, final String token,
			final String aeskey, BankBriefModel model) {

		Map<String, String> mapParams = new HashMap<String, String>();

		String version = Constants.defaultValue;

		String os_version = Build.VERSION.SDK_INT + "";

		mapParams.put("os_version", os_version);
		mapParams.put("token", token);
		mapParams.put("ts", System.currentTimeMillis() + "");

		// 可选提交
		if (!TextUtils.isEmpty(version)) {
			mapParams.put("version", version);
		}

		// With a null model, neither channel_type nor bank_code is sent.
		if (model != null) {
			if (!TextUtils.isEmpty(model.channelType)) {
				mapParams.put("channel_type", model.channelType);
			}
			if (!TextUtils.isEmpty(model.bankCode)) {
				mapParams.put("bank_code", model.bankCode);
			}
		}

		// An encryption failure is only logged under the "ZFBWapPay" tag, and the request goes
		// ahead without secure_url_paras.
		try {
			mapParams.put("secure_url_paras", DisplayUtils.encryptParams(activity, mapParams, aeskey));
		} catch (Exception e) {
			Logger.info(logTag, "Exception", e);
		}
		String sign = DisplayUtils.sign(mapParams, aeskey);
		mapParams.put("sign", sign);

		HttpRequester httpPost = new HttpRequester();

		return httpPost.request(activity, HttpMethod.POST, "https://api.payservice.example/securePay/payOrder",
				mapParams, null, callback);

	}

}
