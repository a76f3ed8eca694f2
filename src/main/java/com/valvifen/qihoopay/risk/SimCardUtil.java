/*
 * Lazily created singleton that reads SIM information through OperatorInterface, using the
 * application context held in a static field. getImsi returns the IMSI of the card at the given
 * index, or an empty string when it is missing or the lookup throws. isDualSim reports whether at
 * least two cards are configured and returns false on any exception.
 */
package com.valvifen.qihoopay.risk;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.Logger;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

public class SimCardUtil {

  private static Context appContext;
  private static SimCardUtil instance;

  private SimCardUtil(Context context) {
    appContext = context.getApplicationContext();
  }

  public static SimCardUtil getInstance(Context context) {
    if (instance == null) {
      instance = new SimCardUtil(context);
    }
    return instance;
  }

  public String getImsi(int simIndex) {
    String imsi = null;
    try {
      imsi =
          OperatorInterface.getPhoneCard(appContext, simIndex).getIMSI();

    } catch (Exception e) {
      Logger.info("TwoSimsUtil", "Exception", e);
    }

    return TextUtils.isEmpty(imsi) ? "" : imsi;

  }

  public boolean isDualSim() {
    boolean is_dualsim = false;
    try {
      int cardCount = OperatorInterface.telephoneEnvConfig.getCardCount();
      is_dualsim = cardCount >= 2;
    } catch (Exception e) {
      Logger.info("TwoSimsUtil", "Exception", e);
    }

    return is_dualsim;
  }

}
