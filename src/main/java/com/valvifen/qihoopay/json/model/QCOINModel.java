/*
 * Holds one balance payment channel as strings. It is built from a channel JSON object or empty,
 * and it travels between activities as a Parcelable. writeToParcel writes bankCode, channelType,
 * desc, descMore, busAmount and supportOper in that order, and the reading side must read that
 * same order.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class QCOINModel implements Parcelable {
  public static final Parcelable.Creator CREATOR = new QCoinModelCreator();
  public String bankCode;
  public String channelType;
  public String desc;
  public String descMore;
  public String busAmount;
  public String supportOper;
  public String limit;
  public String needPwd;
  public String balance;

  public QCOINModel() {
  }

  /**
   * Only bank_code is required; the balance and password state come later from getQidBalance.
   */
  public QCOINModel(JSONObject json) throws JSONException {
    // getString throws JSONException when bank_code is missing. The optString calls yield "" for
    // any missing key, so the other fields are never null after this constructor.
    bankCode = json.getString("bank_code");
    channelType = json.optString("channel_type");
    desc = json.optString("desc", "");
    descMore = json.optString("desc_more", "");
    busAmount = json.optString("bus_amount");
    supportOper = json.optString("support_oper");
    limit = json.optString("limit");
    needPwd = json.optString("need_pwd");
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Adding a parcelled field means adding it at the same position on the reading side.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(bankCode);
    dest.writeString(channelType);
    dest.writeString(desc);
    dest.writeString(descMore);
    dest.writeString(busAmount);
    dest.writeString(supportOper);
  }
}
