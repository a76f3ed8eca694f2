/*
 * Asks the server to send an SMS verification code. requestSmsCode maps the SmsMode to a service
 * name and sends it with the phone, token, timestamp and version. It adds DisplayUtils' encrypted
 * copy, signs the map with pub_key and POSTs it, returning the CountdownTask while the reply
 * reaches the constructor's callback.
 */
package com.valvifen.qihoopay.paymodel;

import android.app.Activity;
import android.text.TextUtils;

import com.network.http.CountdownTask;
import com.network.http.HttpMethod;
import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;

public class SmsCodeRequest {

	private Activity activity;
	private String tag = "SendSMSCode";
	/**
	 * Kept between calls, so a mode matching no branch reuses the previous call's service, or null
	 * on the first call.
	 */
	private String service;
	private JsonResultCallback listener;

	public SmsCodeRequest(Activity act, JsonResultCallback callback) {
		activity = act;
		listener = callback;
	}
	

	public CountdownTask requestSmsCode(String phone, SmsMode sendMode,
			String token, String pub_key) {
		HashMap<String, String> params = new HashMap<String, String>();
		// 传输数据加密
		String secureParams;

		Logger.info(tag, "requstSendSMSCode, enter request.");

		// An empty phone is only logged; the request is still sent with it.
		if (TextUtils.isEmpty(phone)) {
			Logger.info(tag, "requstSendSMSCode, phone is empty!");
		}

		params.put("token", token);
		params.put("phone", phone);

		// Each of the four SmsMode values maps to the service string of the same name, for example
		// SmsMode.pay to "pay"; a null sendMode falls to the else branch.
		if (sendMode == SmsMode.pay) {
		   service = "pay";
		} else if (sendMode == SmsMode.bindphone) {
		   service = "bindphone";
		} else if (sendMode == SmsMode.avoid_smscode_amt) {
		   service = "avoid_smscode_amt";
		} else if (sendMode == SmsMode.set_qcoin_paypwd) {
		   service = "set_qcoin_paypwd";
		} else {
			Logger.info(tag, "reqestSendSMSCode, sendmode not defined!");
		}
		
		params.put("service", service);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);
		// version is put here even when Constants.defaultValue is empty.
		params.put("version", Constants.defaultValue);
		// 传输数据加密
		try {
			secureParams = DisplayUtils.encryptParams(activity, params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error(tag, "Exception", e);
		}
		// Signing follows encryption, so secure_url_paras is covered by the signature.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/sendSMSCode", params, null, listener);
	}
}
