package com.valvifen.qihoopay.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order the host app opened the cashier with: its token, the order's secret key (signing and
 * AES), and the host's package name, which prefixes the result broadcasts and preferences.
 */
public class CreateOrderModel implements Parcelable {
  public static final Parcelable.Creator CREATOR = new CreateOrderModelCreator();
  public String token;
  public String secKey;
  public String pkg;

  public CreateOrderModel(String token, String secKey, String pkg) {
    this.token = token;
    this.secKey = secKey;
    this.pkg = pkg;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(token);
    dest.writeString(secKey);
    dest.writeString(pkg);
  }
}
