/*
 * Sets a payment password and a security-question answer through the initQidPaypwd endpoint,
 * proving identity with either the login password or an SMS code. Both methods split aeskey into a
 * 16-character first part and the remainder as the AesCipher arguments, then encrypt the secrets
 * to Base64. They fill an insertion-ordered map, encrypt it into secure_url_paras, sign it, and
 * POST it with the stored context and callback.
 */
package com.valvifen.qihoopay.paymodel;

import android.content.Context;

import com.network.http.CountdownTask;
import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.network.http.HttpMethod;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.risk.AesCipher;
import com.valvifen.qihoopay.risk.Base64Util;
import com.valvifen.qihoopay.risk.CharsetUtil;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.LinkedHashMap;

public class SetPwdPayRequest {

	private JsonResultCallback callback;
	private Context context;

	// 密保提问列表
	public static final String[] questions = new String[] { "您最喜爱的明星", "您最喜爱的城市", "您父亲的生日",
			"您最喜爱的食物", "您初中英语老师的名字", "您最喜爱哪款车" };

	private final String logTag = "SetPwdPay";

	public SetPwdPayRequest(Context context, JsonResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public CountdownTask requestSetPwd(String loginPwd, String payPwd,
			String question, String answer, String token, String aeskey) {

		// LinkedHashMap keeps insertion order, so encryptParams and sign see the keys in the order
		// they are put below.
		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();

		String ts_str = System.currentTimeMillis() + "";

		String answerStr = "";
		String loginpwdStr = "";
		String paypwdoStr = "";
		String paypwdStr = "";

		try {
			// With a 32-character aeskey, the first 16 characters form the first argument and the
			// last 16 the second. A null aeskey, or one shorter than 16 characters, throws here;
			// the error is caught and logged, and every encrypted field stays an empty string.
			AesCipher aesCipher = new AesCipher(aeskey.substring(0, 16),
					aeskey.substring(16, aeskey.length()), "AES/CBC/PKCS5Padding", 128);
			loginpwdStr = Base64Util.encode(aesCipher.encrypt(CharsetUtil.encode(loginPwd)));
			
			// paypwd encrypts a fixed prefix joined to the password, while paypwdo encrypts the
			// bare password; the answer is encrypted with the same prefix.
			byte[] pwd128 = aesCipher.encrypt(CharsetUtil.encode("SALT_PLACEHOLDER" + payPwd));
			paypwdoStr =  Base64Util.encode(aesCipher.encrypt(CharsetUtil.encode(payPwd)));
			paypwdStr = Base64Util.encode(pwd128);
			answerStr =  Base64Util.encode(aesCipher.encrypt(CharsetUtil.encode("SALT_PLACEHOLDER" + answer)));
		} catch (Exception e1) {
			Logger.info(logTag, "Execption", e1);
		}
		mapParams.put("answer", answerStr);
		mapParams.put("loginpwd", loginpwdStr);
		mapParams.put("paypwd", paypwdStr);
		mapParams.put("paypwdo", paypwdoStr);
		mapParams.put("question", question);
		mapParams.put("token", token);
		mapParams.put("ts", ts_str);
		mapParams.put("version", Constants.defaultValue);

		try {
			mapParams.put("secure_url_paras",
					DisplayUtils.encryptParams(context, mapParams, aeskey));
		} catch (Exception e) {
			Logger.info(logTag, "Exception", e);
		}

		String sign = DisplayUtils.sign(mapParams, aeskey);
		mapParams.put("sign", sign);

		HttpRequester httpPost = new HttpRequester();

		return httpPost.request(context, HttpMethod.POST, "https://api.payservice.example/securePay/initQidPaypwd",
				mapParams, null, callback);

	}

	// 使用短信验证码设置支付密码
	public CountdownTask requestSetPwdBindPhone(String smscode_str, String payPwd,
			String question, String answer, String token, String aeskey) {

		// Follows requestSetPwd but also sends smscode. loginpwdStr is never assigned here, so
		// loginpwd goes out as an empty string.
		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();

		String ts_str = System.currentTimeMillis() + "";

		String answerStr = "";
		String loginpwdStr = "";
		String paypwdoStr = "";
		String paypwdStr = "";

		try {
			AesCipher aesCipher = new AesCipher(aeskey.substring(0, 16),
					aeskey.substring(16, aeskey.length()), "AES/CBC/PKCS5Padding", 128);
			byte[] pwd128 = aesCipher.encrypt(CharsetUtil.encode("SALT_PLACEHOLDER" + payPwd));
			paypwdoStr =  Base64Util.encode(aesCipher.encrypt(CharsetUtil.encode(payPwd)));
			paypwdStr = Base64Util.encode(pwd128);
			answerStr =  Base64Util.encode(aesCipher.encrypt(CharsetUtil.encode("SALT_PLACEHOLDER" + answer)));
		} catch (Exception e1) {
			Logger.info(logTag, "Execption", e1);
		}
		mapParams.put("answer", answerStr);
		mapParams.put("loginpwd", loginpwdStr);
		mapParams.put("smscode", smscode_str);
		mapParams.put("paypwd", paypwdStr);
		mapParams.put("paypwdo", paypwdoStr);
		mapParams.put("question", question);
		mapParams.put("token", token);
		mapParams.put("ts", ts_str);
		mapParams.put("version", Constants.defaultValue);

		// The SMS code is written as "***" in the log, while the question text is logged in full.
		Logger.debug(logTag, "requestSetPwdPayBindPhone, smscode is : ***");
		Logger.debug(logTag, "requestSetPwdPayBindPhone, question is : " + question);
		
		try {
			mapParams.put("secure_url_paras",
					DisplayUtils.encryptParams(context, mapParams, aeskey));
		} catch (Exception e) {
			Logger.info(logTag, "Exception", e);
		}
		String sign = DisplayUtils.sign(mapParams, aeskey);
		mapParams.put("sign", sign);

		HttpRequester httpPost = new HttpRequester();

		return httpPost.request(context, HttpMethod.POST, "https://api.payservice.example/securePay/initQidPaypwd",
				mapParams, null, callback);

	}
}
