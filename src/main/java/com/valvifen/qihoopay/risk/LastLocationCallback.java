/*
 * Stores a finished lookup's result, possibly null, in its collector's lastLocation; the collector
 * argument passed with the result is ignored.
 */
package com.valvifen.qihoopay.risk;

import android.location.Location;

class LastLocationCallback implements LocationCallback {
  final RiskInfoCollector owner;

  LastLocationCallback(RiskInfoCollector owner) {
    this.owner = owner;
  }

  @Override
  public void onLocationResult(Location location, RiskInfoCollector util) {
    owner.lastLocation = location;
  }
}
