/*
 * Sends a phone-number payment order. requestWapPay gathers mobile_num, token, timestamp, optional
 * version and channel fields, then moves listed sensitive keys into an AES-encrypted, Base64
 * secure_url_paras through buildSecureParams. It signs what remains with pub_key and POSTs it,
 * returning the CountdownTask while the reply goes to the constructor's callback. The map is kept
 * in a field and replaced on every call.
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
import com.valvifen.qihoopay.json.model.ChannelOperModel;
import com.valvifen.qihoopay.risk.AesCipher;
import com.valvifen.qihoopay.risk.Base64Util;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.NoSuchPaddingException;

public class WapPayRequest {

	private Activity activity;
	private JsonResultCallback callback;
	
    /**
     * Map of the latest requestWapPay call.
     */
    private HashMap params;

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
	 * Appends each listed key found in params as key=value& in secureKeys order and removes it
	 * from params, so it is sent only in encrypted form. For example, {mobile_num:123, token:T}
	 * yields "mobile_num=123" and leaves token in clear. pub_key's first 16 characters and the
	 * remainder go to AesCipher.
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
		// throws StringIndexOutOfBoundsException, which the caller's catch logs.
		secure_params.deleteCharAt(secure_params.length() - 1);

		// AES加密
		AesCipher aes = new AesCipher(pub_key.substring(0, 16), pub_key.substring(16, pub_key.length()), 
				"AES/CBC/PKCS5Padding", 128);

		Logger.debug("MsgWapPay", "secureParams length = " + secure_params.length());
		return Base64Util.encode(aes.encrypt(secure_params.toString()));
	}
	
	public WapPayRequest(Activity act, JsonResultCallback cb) {
		activity = act;
		callback = cb;
	}
	
	public CountdownTask requestWapPay(String mobile_num, String token,
			String pub_key, ChannelOperModel channelOperModel) {
		params = new HashMap<String, String>();
		String version = Constants.defaultValue;

		// 传输数据加密
		String secureParams;

		// mobile_num is the only listed secure key this method can add, so an empty number leaves
		// nothing to encrypt and the order goes without secure_url_paras.
		if (!TextUtils.isEmpty(mobile_num)) {
			params.put("mobile_num", mobile_num);
		}
		params.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		
		if (channelOperModel != null) {
			if (!TextUtils.isEmpty(channelOperModel.channelType)) {
				params.put("channel_type", channelOperModel.channelType);
			}
			
			if (!TextUtils.isEmpty(channelOperModel.bankCode)) {
				params.put("bank_code", channelOperModel.bankCode);
			}
		}

		// 传输数据加密
		try {
			secureParams = buildSecureParams(params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error("MsgWapPay", "Exception", e);
		}
		// The signature covers secure_url_paras but not mobile_num, which has already been removed
		// from the map.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/payOrder", params, null, callback);
	}
}
