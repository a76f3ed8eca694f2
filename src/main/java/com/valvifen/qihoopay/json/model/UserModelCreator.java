/*
 * Rebuilds a UserModel from a Parcel for the raw Parcelable.Creator interface; createFromParcel
 * and newArray delegate to typed helpers, so callers cast the Object results back to UserModel.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserModelCreator implements Parcelable.Creator {
  /**
   * Reads twenty-one strings in a fixed order, qid first and articleInfo last. UserModel must write them in
   * exactly this sequence.
   */
  public UserModel readModel(Parcel in) {
    // Starts from the no-argument constructor and fills fields one by one, so a single missing or
    // extra write on the other side misaligns every later field.
    UserModel userModel = new UserModel();
    userModel.qid = in.readString();
    userModel.userName = in.readString();
    userModel.nickName = in.readString();
    userModel.mobile = in.readString();
    userModel.email = in.readString();
    userModel.realName = in.readString();
    userModel.idCardNo = in.readString();
    userModel.avatarUrl = in.readString();
    userModel.balance = in.readString();
    userModel.status = in.readString();
    userModel.level = in.readString();
    userModel.token = in.readString();
    userModel.recAmount = in.readString();
    userModel.cardAmount = in.readString();
    userModel.supportBank = in.readString();
    userModel.amount = in.readString();
    userModel.orderId = in.readString();
    userModel.payTime = in.readString();
    userModel.buttonText = in.readString();
    userModel.loginName = in.readString();
    userModel.articleInfo = in.readString();
    return userModel;
  }

  /**
   * A length of zero gives an empty array; a negative length throws NegativeArraySizeException.
   */
  public UserModel[] newModelArray(int i) {
    return new UserModel[i];
  }

  @Override
  public Object createFromParcel(Parcel in) {
    return readModel(in);
  }

  @Override
  public Object[] newArray(int i) {
    return newModelArray(i);
  }
}
