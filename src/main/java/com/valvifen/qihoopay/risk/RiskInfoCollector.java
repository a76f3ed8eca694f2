/*
 * Gathers device and network identifiers for risk checks and looks up a network-based location.
 * putRiskInfo adds IMEI, IMSI, IP, MAC, phone number, model and version fields to a caller's map.
 * fetchLocation answers at once from a stored or recent cached fix; otherwise startLocationPolling
 * registers a listener on the main looper and starts a poll thread that posts the result through
 * handler. lastLocation is the state shared by listener, thread and callbacks.
 */
package com.valvifen.qihoopay.risk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.conn.util.InetAddressUtils;

import com.common.util.Logger;
import com.valvifen.qihoopay.b.Constants;

/**
 * 收集设备的各种标识信息
 */

public class RiskInfoCollector {
  private TelephonyManager telephonyManager;
  private SimCardUtil simManager;
  LocationManager locationManager;
  Handler handler;
  /**
   * Null means no fix yet; a non-null value makes fetchLocation answer at once without any lookup.
   */
  Location lastLocation;

  // 轮询获取LBS参数
  private int sampleCount = 10;
  private int intervalMs = 1000;

  public RiskInfoCollector(Context context) {

    telephonyManager =
        (TelephonyManager) context.getApplicationContext().getSystemService(
            Context.TELEPHONY_SERVICE);
    locationManager = (LocationManager) context.getApplicationContext()
        .getSystemService(Context.LOCATION_SERVICE);
    // new Handler() binds to the current thread's Looper, so the constructor must run on a thread
    // that has one, and every posted location callback runs on that thread.
    handler = new Handler();
    simManager = SimCardUtil.getInstance(context);
  }

  private void startLocationPolling(LocationCallback callback) {
    lastLocation = null;
    final LocationListener listener = new LocationUpdateListener(this);
    // Minimum time and distance of 0 ask for every update; callbacks arrive on the main looper
    // whichever thread calls this.
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener,
        Looper.getMainLooper());

    // The thread owns the wait: it delivers the fix, or after sampleCount checks removes the
    // listener and reports whatever lastLocation holds, null if none.
    new LocationPollThread(this, sampleCount, intervalMs, listener, callback).start();
  }


  /*
   * 获取手机号
   */
  public String getPhoneNumber() {
    String phoneNumber = telephonyManager.getLine1Number();
    if (TextUtils.isEmpty(phoneNumber)) {
      phoneNumber = "";
    }
    return phoneNumber;
  }

  /**
   * 获取 lbs 参数 锁定 一个或多个位置提供者的当前位置。
   *
   * @param timeoutMs 毫秒
   */
  public void getLocation(int timeoutMs) {
    // Always uses 10 samples, so timeoutMs is the total wait, not the gap between checks.
    getLocationSampled(timeoutMs,10);
  }

  /**
   * 获取 lbs 参数 锁定 一个或多个位置提供者的当前位置。
   *
   * @param timeoutMs 毫秒
   * @param count 轮询次数
   */
  public void getLocationSampled(int timeoutMs, int count) {
    // Example: timeoutMs 5000 and count 0 give 10 samples 500 ms apart; timeoutMs 0 and count 4
    // fall back to a 10 s total, 2500 ms apart.
    sampleCount = (count <= 0) ? 10 : count;
    // 计算每次轮询的间隔时间
    this.intervalMs = (timeoutMs <= 0) ? 10 * 1000 / sampleCount : timeoutMs / sampleCount;

    lastLocation = null;
    // The result is only stored back into lastLocation; nothing else is notified.
    fetchLocation(new LastLocationCallback(this));
  }

  public void fetchLocation(LocationCallback callback) {
    // A stored fix is reported synchronously on the caller's thread, with no age check.
    if (lastLocation != null) {
      callback.onLocationResult(lastLocation, this);
    } else {
      try {
        if (locationManager == null) {
          callback.onLocationResult(null, this);
        } else {
          Logger.debug("RiskInfoUtil",
              "isProviderEnabled=" + locationManager.isProviderEnabled("network"));

          Location location =
                  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          // No cached fix on the network provider, so a fresh lookup starts and the callback fires
          // later through handler.
          if (location == null) {
            // if not have last know location ,then request location
            startLocationPolling(callback);
          } else {
            long locTime = location.getTime();
            long pastTime = System.currentTimeMillis() - locTime;
            Logger.debug("RiskInfoUtil", "locTime = " + locTime + "pastTime = " + pastTime);
            // A cached fix counts only if its time is positive and it is under 30 minutes
            // (1,800,000 ms) old; one 40 minutes old, or stamped in the future, starts polling.
            if (locTime > 0 && pastTime > 0 && pastTime < 30 * 60 * 1000) {
              callback.onLocationResult(location, this);
            } else {
              startLocationPolling(callback);
            }
          }
        }
      } catch (Exception e) {
        // Any failure here, such as a SecurityException without location permission, reports null
        // straight away.
        Logger.debug("RiskInfoUtil", "Exception", e);
        callback.onLocationResult(null, this);
      }
    }
  }

  /**
   * Adds each value only when its key is absent, so entries the caller already set win; empty
   * device values are skipped, while os_version, version and isapk are filled in whenever missing.
   */
  public void putRiskInfo(HashMap variable) {
    String imei = this.getImei();
    String imsi = this.getImsi();
    String ip = this.getLocalIp();
    String mac = this.getMacAddress();
    String phoneNumber = this.getPhoneNumber();
    String phoneType = this.getPhoneModel();

    if (!TextUtils.isEmpty(imei) && !variable.containsKey("imei")) {
      variable.put("imei", imei);
    }
    if (!TextUtils.isEmpty(imsi) && !variable.containsKey("imsi")) {
      variable.put("imsi", imsi);
    }
    if (!TextUtils.isEmpty(ip) && !variable.containsKey("client_ip")) {
      variable.put("client_ip", ip);
    }
    if (!TextUtils.isEmpty(mac) && !variable.containsKey("mac")) {
      variable.put("mac", mac);
    }
    if (!TextUtils.isEmpty(phoneNumber) && !variable.containsKey("lineNum")) {
      variable.put("lineNum", phoneNumber);
    }
    if (!TextUtils.isEmpty(phoneType) && !variable.containsKey("phone_type")) {
      variable.put("phone_type", phoneType);
    }
    if (!variable.containsKey("os_version")) {
      variable.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
    }

    if (!variable.containsKey("version")) {
      variable.put("version", Constants.defaultValue);
    }
    if (!variable.containsKey("isapk")) {
      variable.put("isapk", "Y");
    }
  }

  public String getImei() {
    String imei = telephonyManager.getDeviceId();
    Logger.debug("RiskInfoUtil", "IMEI is : " + imei);
    if (TextUtils.isEmpty(imei)) {
      imei = "";
    }
    return imei;
  }

  public String getImsi() {
    String imsi = "";

    // On dual-SIM devices the slot IMSIs are joined with "|", as in "A|B"; a single filled slot is
    // returned alone, and none gives "".
    if (simManager.isDualSim()) {
      imsi = "";
      String imsi_1 = simManager.getImsi(0);
      String imsi_2 = simManager.getImsi(1);
      if (!TextUtils.isEmpty(imsi_1)) {
        imsi += imsi_1;
        if (!TextUtils.isEmpty(imsi_2)) {
          imsi += "|" + imsi_2;
        }
      } else {
        if (!TextUtils.isEmpty(imsi_2)) {
          imsi += imsi_2;
        }
      }
      Logger.debug("RiskInfoUtil", "IMSI is : " + imsi);
    } else {
      imsi = telephonyManager.getSubscriberId(); // 获得用户手机的IMSI：
      Logger.debug("RiskInfoUtil", "IMSI is : " + imsi);
      if (TextUtils.isEmpty(imsi)) {
        imsi = "";
      }
    }

    return imsi;
  }

  public String getPhoneModel() {
    String phoneType = Build.MODEL;
    Logger.debug("RiskInfoUtil", "phoneType is : " + phoneType);
    return phoneType;
  }

  /**
   * Returns the first non-loopback IPv4 address in interface enumeration order, trimmed, or ""
   * when there is none or interfaces cannot be listed.
   */
  public String getLocalIp() {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
          .hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
            .hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
              if (!inetAddress.getHostAddress().toString().equals("null")
                  && inetAddress.getHostAddress() != null) {
                return inetAddress.getHostAddress().toString().trim();
              }
            }
          }
        }
      }
    } catch (SocketException ex) {
      Logger.error("WifiPreference IpAddress", ex.toString());
    }
    return "";
  }

  public void getLocationDefault() {
    getLocation(10000);
  }

  /**
   * Reads the MAC text from the wlan0 address file, falling back to eth0 when wlan0 is missing or
   * empty; returns "" when neither yields text or reading fails.
   */
  public String getMacAddress() {
    String address = null;
    try {
      if (new File("sys/class/net/wlan0/address").exists()) {
        FileInputStream fis_name = new FileInputStream("sys/class/net/wlan0/address");
        byte[] buffer_name = new byte[8192];
        int byteCount_name = fis_name.read(buffer_name);
        fis_name.close();
        if (byteCount_name > 0) {
          address = new String(buffer_name, 0, byteCount_name, "utf-8");
        }
      }

      if (address == null || address.length() == 0) {
        // Opened without an existence check, so a missing eth0 file throws and ends in the catch
        // below with an empty result.
        FileInputStream fis_name = new FileInputStream("sys/class/net/eth0/address");
        byte[] buffer_name = new byte[8192];
        int byteCount_name = fis_name.read(buffer_name);
        fis_name.close();
        if (byteCount_name > 0) {
          address = new String(buffer_name, 0, byteCount_name, "utf-8");
        }
      }

      if (address == null || address.length() == 0) {
        return "";
      }

      // Strips one trailing newline, so "aa:bb:cc:dd:ee:ff\n" becomes "aa:bb:cc:dd:ee:ff".
      if (address.endsWith("\n")) {
        address = address.substring(0, address.length() - 1);
      }

    } catch (Exception e) {
      Logger.debug("RiskInfoUtil", "Exception", e);
    }

    if (TextUtils.isEmpty(address)) {
      address = "";
    }

    return address;
  }


}
