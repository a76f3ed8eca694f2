/*
 * Builds and sends a signed POST to the unBindCard endpoint to detach a bound bank card; the one
 * static method needs no instance state. It takes bindid and bank_code from the card when present,
 * then adds the token, the device IMEI if one is available, and a timestamp. It logs the map with
 * the token replaced before and after adding secure_url_paras, then signs and sends it.
 */
package com.valvifen.qihoopay.paymodel;

import android.content.Context;
import android.text.TextUtils;

import com.network.http.CountdownTask;
import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.network.http.HttpMethod;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.risk.DisplayUtils;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑银行卡
 */
public class UnBindCardRequest {

	private static final String TAG =  UnBindCardRequest.class.getSimpleName();
	
	public static CountdownTask requestUnBindCard(Context context, BankCard cardinfo, 
			String token, final String aeskey, JsonResultCallback callback) {
		
		Map<String, String> mapParams = new HashMap<String, String>();
		
		// A null card, or an empty bindId or bankCode, only logs an error, and the request is
		// still sent without those keys.
		if (null != cardinfo) {
			Logger.info("bindcard", cardinfo.toString());
			if (TextUtils.isEmpty(cardinfo.bindId)) {
				Logger.error(TAG, "requstSendSMSCode, bindid is empty!");
			} else {
				mapParams.put("bindid", cardinfo.bindId);
			}
			if (TextUtils.isEmpty(cardinfo.bankCode)) {
				Logger.error(TAG, "requstSendSMSCode, bank_code is empty!");
			} else {
				
				mapParams.put("bank_code", cardinfo.bankCode);
			}
		}
		
		mapParams.put("token", token);
		
		RiskInfoCollector risk = new RiskInfoCollector(context);
		String imei = risk.getImei();
		if (!TextUtils.isEmpty(imei)) {
			mapParams.put("imei", imei);
		}
		
		mapParams.put("ts", System.currentTimeMillis() + "");
		
		// HashMap has no fixed iteration order, so these log lines may come out in any order; the
		// token value is replaced by "***" in both dumps.
		for (Map.Entry<String, String> entry : mapParams.entrySet()) {
			
			String value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
			Logger.info("原始请求", entry.getKey() + "     " + value);
		}
		
		try {
			mapParams.put("secure_url_paras", DisplayUtils.encryptParams(context, mapParams, aeskey));
		} catch (Exception e) {
			Logger.info(TAG, "Exception", e);
		}
		
		for (Map.Entry<String, String> entry : mapParams.entrySet()) {
			
			String value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
			Logger.info("解绑请求", entry.getKey() + "     " + value);
		}
		
		// Signing follows encryption, so secure_url_paras is already in the map passed to sign
		// whenever encryption succeeded.
		String sign = DisplayUtils.sign(mapParams, aeskey);
		mapParams.put("sign", sign);

		HttpRequester http = new HttpRequester();
		return http.request(context, HttpMethod.POST, "https://api.payservice.example/securePay/unBindCard",
				mapParams, null, callback);
	}
}
