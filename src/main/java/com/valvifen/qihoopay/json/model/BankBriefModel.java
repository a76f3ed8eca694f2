/*
 * Reads a bank summary from JSON: bank_code must be present or JSONException is thrown, while
 * channel_type, desc and desc_more become empty strings when absent.
 */
package com.valvifen.qihoopay.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankBriefModel {
	public String bankCode;
	public String channelType;
	public String desc;
	public String descMore;

	public BankBriefModel(JSONObject json) throws JSONException {
		bankCode = json.getString("bank_code");
		channelType = json.optString("channel_type");
		desc = json.optString("desc", "") ;
		descMore = json.optString("desc_more", "") ;
	}
}
