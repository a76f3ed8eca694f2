/*
 * Rebuilds a QCOINModel from a Parcel for the raw Parcelable.Creator interface, with typed helpers
 * behind the untyped createFromParcel and newArray.
 */
package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

class QCoinModelCreator implements Parcelable.Creator {
  /**
   * Reads six strings in this order; QCOINModel must write bankCode, channelType, desc, descMore,
   * busAmount and supportOper in the same sequence or the fields shift.
   */
  public QCOINModel readModel(Parcel in) {
    QCOINModel qcoinModel = new QCOINModel();
    qcoinModel.bankCode = in.readString();
    qcoinModel.channelType = in.readString();
    qcoinModel.desc = in.readString();
    qcoinModel.descMore = in.readString();
    qcoinModel.busAmount = in.readString();
    qcoinModel.supportOper = in.readString();
    return qcoinModel;
  }

  public QCOINModel[] newModelArray(int i) {
    return new QCOINModel[i];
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
