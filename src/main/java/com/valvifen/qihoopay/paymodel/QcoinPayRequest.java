/*
 * Sends a password-authorised payment order. requestQcoinPay AES-encrypts a fixed prefix plus
 * digPwd into qid_paypwd, then adds device SDK level, token, timestamp, optional version and
 * channel fields. It adds DisplayUtils' encrypted copy, signs the map with pub_key and POSTs it,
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
import com.valvifen.qihoopay.json.model.QCOINModel;
import com.valvifen.qihoopay.risk.AesCipher;
import com.valvifen.qihoopay.risk.Base64Util;
import com.valvifen.qihoopay.risk.CharsetUtil;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;

public class QcoinPayRequest {

	private Activity activity;
	private JsonResultCallback listener;

	public QcoinPayRequest(Activity act, JsonResultCallback callback) {
		activity = act;
		listener = callback;
	}

	public CountdownTask requestQcoinPay(String digPwd, String token,
			String pub_key, QCOINModel qmodel) {
		HashMap<String, String> params = new HashMap<String, String>();
		String version = Constants.defaultValue;

		params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));

		// Stays empty if encryption fails, and an empty qid_paypwd is still sent.
		String qidPaypwd = "";
		try {
			// pub_key is split into its first 16 characters and the remainder for the cipher; a
			// key shorter than 16 characters throws StringIndexOutOfBoundsException, which the
			// catch logs.
			AesCipher aes = new AesCipher(pub_key.substring(0, 16),
					pub_key.substring(16, pub_key.length()),
					"AES/CBC/PKCS5Padding", 128);
			// The prefixed password is converted by CharsetUtil.encode, encrypted and
			// Base64-encoded, so digPwd itself never enters the map.
			qidPaypwd = Base64Util.encode(aes.encrypt(CharsetUtil.encode("SALT_PLACEHOLDER"
					+ digPwd)));
		} catch (Exception e) {
			Logger.warn("QcoinPay", "Exception", e);
		}

		params.put("qid_paypwd", qidPaypwd);
		params.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		// A null model omits both channel fields.
		if (qmodel != null) {
			if (!TextUtils.isEmpty(qmodel.channelType)) {
				params.put("channel_type", qmodel.channelType);
			}

			if (!TextUtils.isEmpty(qmodel.bankCode)) {
				params.put("bank_code", qmodel.bankCode);
			}
		}

		// 传输数据加密
		try {
			// encryptParams sees qid_paypwd already encrypted; a failure is logged and the order
			// goes out without secure_url_paras.
			String secureParams = DisplayUtils.encryptParams(activity, params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error("QcoinPay", "Exception", e);
		}
		// Signed last, so the signature covers every field except sign itself.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/payOrder", params, null, listener);
	}
}
