/*
 * Receives network-provider updates for the collector, stores the first non-null fix in
 * lastLocation for the poll thread to find, then unregisters so later updates cannot overwrite it.
 */
package com.valvifen.qihoopay.risk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.common.util.Logger;

class LocationUpdateListener implements LocationListener {
  final RiskInfoCollector owner;

  LocationUpdateListener(RiskInfoCollector owner) {
    this.owner = owner;
  }

  @Override
  public void onLocationChanged(Location location) {
    Logger.debug("RiskInfoUtil", "location=" + location);
    if (location != null) {
      Logger.debug("RiskInfoUtil", "onLocationChanged=" + location.toString());
      owner.lastLocation = location;
      // Runs on the main looper given at registration, while LocationPollThread reads lastLocation
      // from its own thread.
      owner.locationManager.removeUpdates(this);
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
    Logger.debug("RiskInfoUtil", "onProviderDisabled");
  }

  @Override
  public void onProviderEnabled(String provider) {
    Logger.debug("RiskInfoUtil", "onProviderEnabled");
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    Logger.debug("RiskInfoUtil", "onStatusChanged");
  }
}
