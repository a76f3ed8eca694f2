/*
 * Builds bank info from JSON with the same rule as the other bank models: a missing bank_code
 * throws JSONException, other missing keys become empty strings.
 */
package com.valvifen.qihoopay.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoModel {
	public String bankCode;
	public String channelType;
	public String desc; //描述
	public String descMore; //描述更多

	public BankInfoModel(JSONObject json) throws JSONException {
		bankCode = json.getString("bank_code");
		channelType = json.optString("channel_type");
		desc = json.optString("desc", "") ;
		descMore = json.optString("desc_more", "") ;
	}
}
