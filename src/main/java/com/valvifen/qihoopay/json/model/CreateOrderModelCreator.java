package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

class CreateOrderModelCreator implements Parcelable.Creator {
  /**
   * Reads token, secKey, pkg in that order; CreateOrderModel must write them in the same order.
   */
  public CreateOrderModel readModel(Parcel in) {
    return new CreateOrderModel(in.readString(), in.readString(), in.readString());
  }

  public CreateOrderModel[] newModelArray(int i) {
    return new CreateOrderModel[i];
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
