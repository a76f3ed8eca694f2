/*
 * Lets Android rebuild VerifyBankcardNoModel objects: createFromParcel hands the Parcel to the
 * model's Parcel constructor, and newArray allocates a typed array of the requested length.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

class VerifyBankcardNoModelCreator implements Parcelable.Creator {
  public VerifyBankcardNoModel readModel(Parcel in) {
    return new VerifyBankcardNoModel(in);
  }

  public VerifyBankcardNoModel[] newModelArray(int i) {
    return new VerifyBankcardNoModel[i];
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
