/*
 * Holds the user and order data as plain strings. put fills the fields one key at a time, and
 * writeToParcel sends all 21 fields, in declaration order, to the matching creator. Any key put
 * does not know leaves the model unchanged, so unknown data is dropped silently.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order's user and amounts, filled from the top-level keys of the order data.
 */
public class UserModel implements Parcelable {
  /**
   * The creator that rebuilds this model must read the 21 strings in the order writeToParcel
   * writes them.
   */
  public static final Parcelable.Creator CREATOR = new UserModelCreator();
  public String qid;
  public String userName;
  public String nickName;
  public String mobile;
  public String email;
  public String realName;
  public String idCardNo;
  public String avatarUrl;
  public String balance;
  public String status;
  public String level;
  public String token;
  public String recAmount;
  public String cardAmount;
  public String supportBank;
  public String amount;
  public String orderId;
  public String payTime;
  public String buttonText;
  public String loginName;
  public String articleInfo;

  /**
   * Stores the value of a known key; other keys are ignored.
   */
  public void put(String key, String value) {
    // Keys match exactly and case-sensitively, so "QID" is ignored and a null key matches nothing.
    // A repeated key overwrites the earlier value, and a null value clears the field. For example,
    // put("order_id", "123") sets orderId to "123".
    if ("qid".equals(key)) {
      qid = value;
    } else if ("user_name".equals(key)) {
      userName = value;
    } else if ("nick_name".equals(key)) {
      nickName = value;
    } else if ("mobile".equals(key)) {
      mobile = value;
    } else if ("email".equals(key)) {
      email = value;
    } else if ("real_name".equals(key)) {
      realName = value;
    } else if ("idcard_no".equals(key)) {
      idCardNo = value;
    } else if ("avatar_url".equals(key)) {
      avatarUrl = value;
    } else if ("balance".equals(key)) {
      balance = value;
    } else if ("status".equals(key)) {
      status = value;
    } else if ("level".equals(key)) {
      level = value;
    } else if ("token".equals(key)) {
      token = value;
    } else if ("rec_amount".equals(key)) {
      recAmount = value;
    } else if ("card_amount".equals(key)) {
      cardAmount = value;
    } else if ("support_bank".equals(key)) {
      supportBank = value;
    } else if ("amount".equals(key)) {
      amount = value;
    } else if ("order_id".equals(key)) {
      orderId = value;
    } else if ("pay_time".equals(key)) {
      payTime = value;
    } else if ("button_text".equals(key)) {
      buttonText = value;
    } else if ("login_name".equals(key)) {
      loginName = value;
    } else if ("article_info".equals(key)) {
      articleInfo = value;
    }
  }

  /**
   * Returns 0 because the model holds no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Same order as UserModelCreator reads.
   */
  public void writeToParcel(Parcel dest, int flags) {
    // A new field needs a put branch, a line here at its place, and the same position in
    // UserModelCreator, or every later string is read into the wrong field.
    dest.writeString(qid);
    dest.writeString(userName);
    dest.writeString(nickName);
    dest.writeString(mobile);
    dest.writeString(email);
    dest.writeString(realName);
    dest.writeString(idCardNo);
    dest.writeString(avatarUrl);
    dest.writeString(balance);
    dest.writeString(status);
    dest.writeString(level);
    dest.writeString(token);
    dest.writeString(recAmount);
    dest.writeString(cardAmount);
    dest.writeString(supportBank);
    dest.writeString(amount);
    dest.writeString(orderId);
    dest.writeString(payTime);
    dest.writeString(buttonText);
    dest.writeString(loginName);
    dest.writeString(articleInfo);
  }
}
