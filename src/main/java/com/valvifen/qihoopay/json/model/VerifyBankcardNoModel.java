/*
 * Holds the bank details returned when a card number is checked, taken from JSON by key name or
 * restored from a Parcel. The JSON constructor copies only seven known keys, catches JSONException
 * itself and leaves any field without a key null. writeToParcel and the Parcel constructor share
 * one field order, and the creator rebuilds instances through that constructor.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBankcardNoModel implements Parcelable {

  /**
   * Used to rebuild instances from a Parcel; its readModel calls the Parcel constructor below.
   */
  public static final Parcelable.Creator CREATOR = new VerifyBankcardNoModelCreator();
  private String bankType;
  private String bankCode;
  private String channelType;
  private String pageType;
  private String cardType;
  private String bankLogoUrl;
  private String bankName;

  public VerifyBankcardNoModel(JSONObject jsonObject) {
    try {
      // Walks keys in the object's own iteration order instead of looking each one up, so keys
      // with no matching branch are simply ignored.
      for (Iterator<String> keyIter = jsonObject.keys(); keyIter.hasNext();) {
        String key = keyIter.next();
        // Numbers and booleans are read as their text.
        String value = jsonObject.getString(key);
        // Keys match exactly and case-sensitively; "bankCode" would not set bankCode.
        if ("channel_type".equals(key)) {
          setChannelType(value);
        } else if ("page_type".equals(key)) {
          setPageType(value);
        } else if ("cardtype".equals(key)) {
          setCardType(value);
        } else if ("banktype".equals(key)) {
          setBankType(value);
        } else if ("bank_code".equals(key)) {
          setBankCode(value);
        } else if ("bank_logo_url".equals(key)) {
          setBankLogoUrl(value);
        } else if ("bank_name".equals(key)) {
          setBankName(value);
        }
      }
    } catch (JSONException e) {
      // A failing getString ends the whole loop, so keys not yet visited leave their fields null;
      // the object is still built.
      Logger.warn("VerifyBankcardNum", "JsonException", e);
    }
  }

  public String getBankType() {
    return bankType;
  }

  public void setBankType(String bankType) {
    this.bankType = bankType;
  }

  public String getBankCode() {
    return bankCode;
  }

  public void setBankCode(String bankCode) {
    this.bankCode = bankCode;
  }

  public String getChannelType() {
    return channelType;
  }

  public void setChannelType(String channelType) {
    this.channelType = channelType;
  }

  public String getPageType() {
    return pageType;
  }

  public void setPageType(String pageType) {
    this.pageType = pageType;
  }

  public int describeContents() {
    return 0;
  }

  public String getCardType() {
    return cardType;
  }

  public void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public String getBankLogoUrl() {
    return bankLogoUrl;
  }

  public void setBankLogoUrl(String bankLogoUrl) {
    this.bankLogoUrl = bankLogoUrl;
  }

  public String getBankName() {
    return bankName;
  }

  public void setBankName(String bankName) {
    this.bankName = bankName;
  }

  @Override
  public String toString() {
    return "VerifyBankcardNoModel [banktype=" + bankType + ", bank_code="
        + bankCode + ", channel_type=" + channelType + ", page_type="
        + pageType + ", cardtype=" + cardType + ", bank_logo_url=" + bankLogoUrl
        + ", bank_name=" + bankName + "]";
  }

  /**
   * Writes in declaration order; the Parcel constructor below must read in the same order.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(bankType);
    parcel.writeString(bankCode);
    parcel.writeString(channelType);
    parcel.writeString(pageType);
    parcel.writeString(cardType);
    parcel.writeString(bankLogoUrl);
    parcel.writeString(bankName);
  }

  /**
   * Reads the seven strings back in writeToParcel's order; a null written there comes back as
   * null.
   */
  public VerifyBankcardNoModel(Parcel in) {
    bankType = in.readString();
    bankCode = in.readString();
    channelType = in.readString();
    pageType = in.readString();
    cardType = in.readString();
    bankLogoUrl = in.readString();
    bankName = in.readString();
  }
}
