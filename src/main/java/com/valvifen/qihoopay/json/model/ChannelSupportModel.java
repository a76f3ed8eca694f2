/*
 * Parses which operators and SIM identities a channel supports plus its business amount; four keys
 * are required and throw JSONException when absent, the rest default to empty strings.
 */
package com.valvifen.qihoopay.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSupportModel {
	public String bankCode;
	public String channelType;
	public String desc;//描述
	public String descMore;//描述更多
	public String busAmount;
	public String supportImsi;
	public String supportOper;

	public ChannelSupportModel(JSONObject json) throws JSONException {
		bankCode = json.getString("bank_code");
		channelType = json.optString("channel_type");
		desc = json.optString("desc", "") ;
		descMore = json.optString("desc_more", "") ;
		// All three are stored as raw strings; nothing here splits or validates them.
		busAmount = json.getString("bus_amount");
		supportImsi = json.getString("support_imsi");
		supportOper = json.getString("support_oper");
	}
}
