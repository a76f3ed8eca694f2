/*
 * Reads a channel's supported operation and business amount from JSON; bank_code, bus_amount and
 * support_oper are required, channel_type and the two descriptions default to empty.
 */
package com.valvifen.qihoopay.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelOperModel {
	public String bankCode;
	public String channelType;
	public String supportOper; 
	public String desc;//描述
	public String descMore;//描述更多
	public String busAmount;

	public ChannelOperModel(JSONObject json) throws JSONException {
		bankCode = json.getString("bank_code");
		channelType = json.optString("channel_type");
		desc = json.optString("desc", "") ;
		descMore = json.optString("desc_more", "") ;
		
		// Kept as text, so a numeric bus_amount arrives as its string form.
		busAmount = json.getString("bus_amount");
		supportOper = json.getString("support_oper");
	}
}
