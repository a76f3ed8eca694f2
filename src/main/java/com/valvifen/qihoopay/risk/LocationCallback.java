/*
 * Receives a location lookup result, or null when none was found, together with the collector that
 * ran it.
 */
package com.valvifen.qihoopay.risk;

import android.location.Location;

public interface LocationCallback {
  void onLocationResult(Location location, RiskInfoCollector helper);
}
