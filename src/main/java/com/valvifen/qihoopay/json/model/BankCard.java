/*
 * Holds one bound bank card, filled either from a server JSON object or from a Parcel, and can be
 * written back to a Parcel; the write and read orders must match field for field.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard implements Parcelable {
  public String bindId;
  public String cardLastNo;
  public String bankType;
  public String cardPhone;
  public int riskLevel;
  public String bankCode;
  public String channelType;
  public String cardType;
  public String bankLogoUrl;
  public String bankName;
  public String needCaptcha;
  /**
   * parcelable实现
   */
  public static final Parcelable.Creator CREATOR = new BankCardCreator();

  public int describeContents() {
    return 0;
  }

  /**
   * Writes channelType after bankLogoUrl rather than in declaration order; the Parcel constructor
   * reads in this same order, so both must change together or fields shift.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(bindId);
    dest.writeString(cardLastNo);
    dest.writeString(bankType);
    dest.writeString(cardPhone);
    dest.writeInt(riskLevel);
    dest.writeString(bankCode);
    dest.writeString(cardType);
    dest.writeString(bankLogoUrl);
    dest.writeString(channelType);
    dest.writeString(bankName);
    dest.writeString(needCaptcha);

  }

  public BankCard() {

  }

  BankCard(Parcel in) {
    bindId = in.readString();
    cardLastNo = in.readString();
    bankType = in.readString();
    cardPhone = in.readString();
    riskLevel = in.readInt();
    bankCode = in.readString();
    cardType = in.readString();
    bankLogoUrl = in.readString();
    channelType = in.readString();
    bankName = in.readString();
    needCaptcha = in.readString();
  }

  /**
   * The first eight keys are required and throw JSONException when missing, and risklevel must
   * convert to an int; the last three fall back to empty strings.
   */
  public BankCard(JSONObject cardJson) throws JSONException {
    bindId = cardJson.getString("bindid");
    cardLastNo = cardJson.getString("cardlastno");
    bankType = cardJson.getString("banktype");
    cardPhone = cardJson.getString("cardphone");
    riskLevel = cardJson.getInt("risklevel");
    bankCode = cardJson.getString("bank_code");
    cardType = cardJson.getString("cardtype");
    bankLogoUrl = cardJson.getString("bank_logo_url");
    channelType = cardJson.optString("channel_type");
    bankName = cardJson.optString("bank_name");
    needCaptcha = cardJson.optString("needcaptcha");
  }

  @Override
  public String toString() {
    // Labels use the JSON key names, not the field names.
    return "BankCard [bindid=" + bindId + ", cardlastno=" + cardLastNo
        + ", banktype=" + bankType + ", cardphone=" + cardPhone
        + ", risklevel=" + riskLevel + ", bank_code=" + bankCode
        + ", channel_type=" + channelType + ", cardtype=" + cardType
        + ", bank_logo_url=" + bankLogoUrl + ", bank_name=" + bankName
        + ", needcaptcha=" + needCaptcha + "]";
  }

}
