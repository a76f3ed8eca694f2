/*
 * Runs two signed POSTs. requestPay submits an order and answers payCallback, while
 * requestMmpayReturn sends the inner and bank trade codes and answers returnCallback. Both build a
 * string map and pass it through buildSecureParams. That moves every listed sensitive key out of
 * the map into one AES-encrypted, Base64 string stored as secure_url_paras, and the remaining map
 * is then signed with pub_key. Each map is kept in a field, so it holds only the most recent
 * request of its kind.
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
import com.valvifen.qihoopay.json.model.ChannelSupportModel;
import com.valvifen.qihoopay.risk.AesCipher;
import com.valvifen.qihoopay.risk.Base64Util;
import com.valvifen.qihoopay.risk.DisplayUtils;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.NoSuchPaddingException;

public class MsgPayRequest {

	private Activity activity;
	private JsonResultCallback payCallback;
	private JsonResultCallback returnCallback;

	public MsgPayRequest(Activity act, JsonResultCallback callback, JsonResultCallback retCallback) {
		activity = act;
		payCallback = callback;
		returnCallback = retCallback;
	}
	
    /**
     * Map of the latest requestPay call, replaced on every call.
     */
    private HashMap params;
    /**
     * Map of the latest requestMmpayReturn call, replaced on every call.
     */
    private HashMap returnParams;

	// 需要要加密的字段（手机支付）
    private final String secureKeys[] = {
		"bindphone",
		"avoid_smscode_amt",
		"smscode" ,
		"pay_type",
		"bindid" ,
		"cardno" ,
		"cardexpire" ,
		"cvv2" ,
		"cardphone" ,
		"mobile_num" ,
		"imei" ,
		"imsi" ,
		"position" ,
		"client_ip" ,
		"mac",
		"inner_trade_code",
		"bank_trade_code"
	};
	
	/**
	 * Appends each listed key found in params as key=value& in secureKeys order, not map order,
	 * and removes it from params so it travels only in encrypted form. For example, {imei:A,
	 * imsi:B, token:T} yields "imei=A&imsi=B" and leaves only token in the map. pub_key's first 16
	 * characters and the remainder go to AesCipher, so a shorter key throws after the listed keys
	 * were already removed.
	 */
	private String buildSecureParams(HashMap params, String pub_key) throws NoSuchAlgorithmException, NoSuchPaddingException {
		StringBuilder secure_params = new StringBuilder();
		for (int i = 0; i < secureKeys.length; i++) {
			if (params.containsKey(secureKeys[i])) {
				secure_params.append(secureKeys[i] + "=" + params.get(secureKeys[i]) + "&");
				params.remove(secureKeys[i]);
			}
		}
		// Drops the trailing &; when no listed key was present the builder is empty and this
		// throws StringIndexOutOfBoundsException, which both callers catch and log.
		secure_params.deleteCharAt(secure_params.length() - 1);

		// AES加密
		AesCipher aes = new AesCipher(pub_key.substring(0, 16), pub_key.substring(16, pub_key.length()), 
				"AES/CBC/PKCS5Padding", 128);

		Logger.debug("MsgPay", "secureParams length = " + secure_params.length());
		return Base64Util.encode(aes.encrypt(secure_params.toString()));
	}
	
	public CountdownTask requestPay(RiskInfoCollector info, String token,
			String pub_key, String imsi, ChannelSupportModel channelSupportModel) {
		params = new HashMap<String, String>();
		String imei = info.getImei();
		String phone_type = info.getPhoneModel();
		String version = Constants.defaultValue;

		// 传输数据加密
		String secureParams;

		// imei and imsi are listed secure keys, so when present they end up only inside
		// secure_url_paras; phone_type, version and the channel fields stay in clear.
		if (!TextUtils.isEmpty(imei)) {
			params.put("imei", imei);
		}
		if (!TextUtils.isEmpty(imsi)) {
			params.put("imsi", imsi);
		}
		if (!TextUtils.isEmpty(phone_type)) {
			params.put("phone_type", phone_type);
		}
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		
		if (channelSupportModel != null) {
			if (!TextUtils.isEmpty(channelSupportModel.channelType)) {
				params.put("channel_type", channelSupportModel.channelType);
			}
			
			if (!TextUtils.isEmpty(channelSupportModel.bankCode)) {
				params.put("bank_code", channelSupportModel.bankCode);
			}
		}

		params.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);

		// 传输数据加密
		try {
			// With neither imei nor imsi set, no listed key is present, so building fails and the
			// order is sent without secure_url_paras.
			secureParams = buildSecureParams(params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error("MsgPay", "Exception", e);
		}
		// Signed after encryption, so the signature covers secure_url_paras and none of the
		// removed keys.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/payOrder", params, null, payCallback);
	}
	
	public CountdownTask requestMmpayReturn(String innerTradeCode, String bankTradeCode, String token,
			String pub_key, ChannelSupportModel channelSupportModel) {
		returnParams = new HashMap<String, String>();

		// Both trade codes are listed secure keys and get moved into secure_url_paras, leaving
		// only token and ts in clear.
		returnParams.put("inner_trade_code", innerTradeCode);
		returnParams.put("bank_trade_code", bankTradeCode);
		returnParams.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		returnParams.put("ts", ts);

		// 传输数据加密
		try {
			String secureParams = buildSecureParams(returnParams, pub_key);
			returnParams.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error("MsgPay", "Exception", e);
		}
		String sign = DisplayUtils.sign(returnParams, pub_key);
		returnParams.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/mmpayReturn", returnParams, null, returnCallback);
	}
}
