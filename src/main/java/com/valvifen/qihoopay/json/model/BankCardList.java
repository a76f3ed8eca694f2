/*
 * Parses a card list response into suspend settings, a display count and the cards array, each
 * entry built through BankCard's JSON constructor.
 */
package com.valvifen.qihoopay.json.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardList {
  public String needSuspend;
  public int suspendNum;
  public int showNum;
  public List cards = new ArrayList();

  public BankCardList(JSONObject cardListJson) throws JSONException {
    needSuspend = cardListJson.getString("need_suspend");
    // suspend_num is read only when need_suspend is exactly "Y"; otherwise suspendNum stays 0.
    if ("Y".equals(needSuspend)) {
      suspendNum = cardListJson.getInt("suspend_num");
    }
    showNum = cardListJson.getInt("show_num");
    JSONArray cardArry = cardListJson.getJSONArray("cards");
    // One card missing a required key makes the whole list fail with JSONException.
    for (int i = 0; i < cardArry.length(); i++) {
      BankCard card = new BankCard(cardArry.getJSONObject(i));
      cards.add(card);
    }
  }
}
