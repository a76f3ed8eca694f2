/*
 * Builds the signed POST request that pays an order through the bank web-pay endpoint and reports
 * the reply to the callback given at construction. Parameters are gathered first, then encrypted
 * into secure_url_paras, then signed, so the signature covers every other parameter.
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

public class BankWapPay {
	public BankWapPay(Activity activity, JsonResultCallback callback) {
		this.callback = callback;
	}
	
	public CountdownTask buildPayRequest(Activity activity, String token, String secretKey, VerifyBankcardNoModel cardModel) {
		HashMap params = new HashMap();
		String version = Constants.defaultValue;
		params.put("os_version", "" + Build.VERSION.SDK_INT);
		params.put("token", token);
		params.put("ts", "" + System.currentTimeMillis());
		// version and the card's channel_type and bank_code are sent only when non-empty; a null
		// cardModel sends neither card field.
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		if (cardModel != null) {
			if (!TextUtils.isEmpty(cardModel.getChannelType())) {
				params.put("channel_type", cardModel.getChannelType());
			}
			if (!TextUtils.isEmpty(cardModel.getBankCode())) {
				params.put("bank_code", cardModel.getBankCode());
			}
		}
		// If encryption throws, the error is logged and the request goes out signed but without
		// secure_url_paras.
		try {
			params.put("secure_url_paras", DisplayUtils.encryptParams(activity, params, secretKey));
        } catch (Exception e) {
        	Logger.error("BankWapPay", "Exception", e);
        }
				
		// Signing runs last so that secure_url_paras is in the map passed to sign; a parameter put
		// after this line would not be in that map.
		params.put("sign", DisplayUtils.sign(params, secretKey));
		return new HttpRequester().request(activity, HttpMethod.POST, "https://api.checkout.example/securePay/payOrder", params, null, callback);
	}

	private JsonResultCallback callback;	
}
