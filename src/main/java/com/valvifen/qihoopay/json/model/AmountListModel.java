/*
 * Parses one channel's amount choices from JSON; bank_code and amt_list are required and throw
 * JSONException when missing, other keys fall back to empty strings.
 */
package com.valvifen.qihoopay.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountListModel {
	public String bankCode;
	public String channelType;
	public String desc;//描述
	public String descMore;//描述更多
	public String[] amtList;

	public AmountListModel(JSONObject json) throws JSONException {
		bankCode = json.getString("bank_code");
		channelType = json.optString("channel_type");
		desc = json.optString("desc", "") ;
		descMore = json.optString("desc_more", "") ;
		// 逗号分隔的金额列表
		String amtListString = json.getString("amt_list");
		// For "10,20,50" this gives three entries; trailing empty pieces are dropped, so "10,20,"
		// gives two.
		amtList = amtListString.split(",");
	}

	
}
