/*
 * Sends a card payment order. requestCardPay normalises the amount and puts card number, password,
 * device SDK level, token, timestamp, optional version and channel fields into one map. It adds
 * DisplayUtils' encrypted copy, signs the map with pub_key and POSTs it, returning the
 * CountdownTask while the reply goes to the constructor's callback.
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
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.json.model.AmountListModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;

public class CardPayRequest {

	private Activity activity;
	private JsonResultCallback listener;

	public CardPayRequest(Activity act, JsonResultCallback callback) {
		activity = act;
		listener = callback;
	}

	public CountdownTask requestCardPay(String card_amount, String card_num, String card_pwd,
			String token, String pub_key, AmountListModel amountModel) {
		HashMap<String, String> params = new HashMap<String, String>();
		String version = Constants.defaultValue;

		// 传输数据加密
		String secureParams;
		
		// When the amount contains the title_yuan string, exactly one trailing character is
		// dropped whatever the match, so "50" followed by a one-character suffix becomes "50". A
		// null amount throws here.
		if (card_amount.length() > 0 && card_amount.contains(activity.getResources().getString(R.string.title_yuan))) {
			card_amount = card_amount.substring(0, card_amount.length() - 1);
		}
		
		params.put("card_amount", card_amount);
		params.put("card_number", card_num);
		params.put("card_pwd", card_pwd);
		params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
		params.put("token", token);
		String ts = Long.toString(System.currentTimeMillis());
		params.put("ts", ts);
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		// channel_type and bank_code are each sent only when the model is present and that field
		// is non-empty.
		if (amountModel != null) {
			if (!TextUtils.isEmpty(amountModel.channelType)) {
				params.put("channel_type", amountModel.channelType);	
			}
			
			if (!TextUtils.isEmpty(amountModel.bankCode)) {
				params.put("bank_code", amountModel.bankCode);
			}
		}

		// 传输数据加密
		try {
			// If encryption throws, the error is logged and the order is still signed and sent,
			// just without secure_url_paras.
			secureParams = DisplayUtils.encryptParams(activity, params, pub_key);
			params.put("secure_url_paras", secureParams);
		} catch (Exception e) {
			Logger.error("CardPay", "Exception", e);
		}
		// The signature is taken over every field, secure_url_paras included, before sign is
		// added.
		String sign = DisplayUtils.sign(params, pub_key);
		params.put("sign", sign);

		HttpRequester requester = new HttpRequester();

		return requester
				.request(activity, HttpMethod.POST, "https://api.payment.example/securePay/payOrder", params, null, listener);
	}
}
