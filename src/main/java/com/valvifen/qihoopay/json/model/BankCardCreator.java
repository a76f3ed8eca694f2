/*
 * Parcelable.Creator for BankCard: the untyped createFromParcel and newArray forward to typed
 * methods, so callers get BankCard and BankCard[] behind the raw Object signatures.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

class BankCardCreator implements Parcelable.Creator {
  /**
   * Delegates to the Parcel constructor, which owns the read order.
   */
  public BankCard readModel(Parcel in) {
    return new BankCard(in);
  }

  public BankCard[] newModelArray(int i) {
    return new BankCard[i];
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
