/*
 * Sends a signed payOrder POST for paying with a bare card number, using the activity and callback
 * kept from the constructor. requestPayByBankcard puts the card number first among the required
 * keys and adds the optional version and model fields. It then encrypts the map into
 * secure_url_paras, signs it last and returns the HttpRequester task.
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
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 裸卡支付请求
 */
public class BankcardPayRequest {
	
	/**
	 * The activity is stored here, so requestPayByBankcard needs no activity argument and uses
	 * this one for both the encryption and the HTTP call.
	 */
	private Activity activity;
	private JsonResultCallback callback;

	public BankcardPayRequest(Activity activity, JsonResultCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public CountdownTask requestPayByBankcard(final String token, final String aeskey,
			VerifyBankcardNoModel model, String cardNo) {

		Map<String, String> mapParams = new HashMap<String, String>();

		String version = Constants.defaultValue;

		String os_version = Build.VERSION.SDK_INT + "";

		// 必须提交
		mapParams.put("cardno", cardNo);
		mapParams.put("os_version", os_version);
		mapParams.put("token", token);
		mapParams.put("ts", System.currentTimeMillis() + "");
		
		// 可选提交
		if (!TextUtils.isEmpty(version)) {
			mapParams.put("version", version);
		}
		
		if (model != null) {
			if (!TextUtils.isEmpty(model.getChannelType())) {
				mapParams.put("channel_type", model.getChannelType());
			}
			if (!TextUtils.isEmpty(model.getBankCode())) {
				mapParams.put("bank_code", model.getBankCode());
			}
		}

		try {
			mapParams.put("secure_url_paras", DisplayUtils.encryptParams(activity, mapParams, aeskey));
		} catch (Exception e) {
			Logger.info("Unpay", "Exception", e);
		}
		
		// Sign is taken after secure_url_paras is in the map, so the encrypted form is part of
		// what sign receives.
		String sign = DisplayUtils.sign(mapParams, aeskey);
		mapParams.put("sign", sign);

		HttpRequester httpPost = new HttpRequester();

		return httpPost.request(activity, HttpMethod.POST, "https://api.payservice.example/securePay/payOrder",
				mapParams, null, callback);

	}
}
