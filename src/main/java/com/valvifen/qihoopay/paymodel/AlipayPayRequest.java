/*
 * Builds and sends signed POST requests to the payOrder endpoint and hands each response to the
 * callback given to the constructor. Both methods fill a map with the SDK level, the token, a
 * millisecond timestamp, an optional version and, when a model is given, its non-empty channel
 * type and bank code. requestAlipayPayChannel also adds an encrypted secure_url_paras entry before
 * signing, while requestAlipayPay signs the plain map. Each call returns the CountdownTask from
 * HttpRequester.request.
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
import com.valvifen.qihoopay.json.model.BankInfoModel;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝快捷支付请求
 */
public class AlipayPayRequest {

	/**
	 * Receives the server response for every request built by this instance; it is set once in the
	 * constructor.
	 */
	private JsonResultCallback callback;

	private String logTag = "ZFBPay";

	public AlipayPayRequest(Activity activity, JsonResultCallback callback) {
		this.callback = callback;
	}

	public CountdownTask requestAlipayPay(Activity activity, final String token, final String aeskey,
			VerifyBankcardNoModel model) {

		Map<String, String> mapParams = new HashMap<String, String>();

		String version = Constants.defaultValue;

		// SDK_INT is sent as a decimal string, so API level 28 becomes "28".
		String os_version = Build.VERSION.SDK_INT + "";

		mapParams.put("os_version", os_version);
		mapParams.put("token", token);
		mapParams.put("ts", System.currentTimeMillis() + "");

		// 可选提交
		if (!TextUtils.isEmpty(version)) {
			mapParams.put("version", version);
		}

		// A null model, or an empty channel type or bank code, leaves that key out rather than
		// sending an empty value.
		if (model != null) {
			if (!TextUtils.isEmpty(model.getChannelType())) {
				mapParams.put("channel_type", model.getChannelType());
			}
			if (!TextUtils.isEmpty(model.getBankCode())) {
				mapParams.put("bank_code", model.getBankCode());
			}
		}
		// Signing runs after every other key is in place and before "sign" is put, so the map
		// passed to sign never holds its own signature.
		String sign = DisplayUtils.sign(mapParams, aeskey);
		mapParams.put("sign", sign);

		HttpRequester httpPost = new HttpRequester();

		return httpPost.request(activity, HttpMethod.POST, "https://api.payservice.example/securePay/payOrder",
				mapParams, null, callback);

	}

	public CountdownTask requestAlipayPayChannel(Activity activity, final String token,
			final String aeskey, BankInfoModel model) {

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

		if (model != null) {
			if (!TextUtils.isEmpty(model.channelType)) {
				mapParams.put("channel_type", model.channelType);
			}
			if (!TextUtils.isEmpty(model.bankCode)) {
				mapParams.put("bank_code", model.bankCode);
			}
		}

		// Encryption reads the map as it stands, so secure_url_paras is built from the plain keys
		// above. If encryption throws, the error is only logged, the key is left out, and the
		// request is still signed and sent.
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
