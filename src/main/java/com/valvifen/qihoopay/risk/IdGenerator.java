/*
 * Hands out one stable Integer per string key, numbered from 1 in the order keys are first
 * requested, so keys a, b, a yield 1, 2, 1; calls are serialized on the class lock.
 */
package com.valvifen.qihoopay.risk;

import java.util.HashMap;

public class IdGenerator {

  private static int counter;

  private static HashMap idsByKey = new HashMap();

  public synchronized static Object getId(String key) {
    Integer id = (Integer) idsByKey.get(key);
    if (id == null) {
      id = new Integer(++counter);
      idsByKey.put(key, id);
    }
    return id;
  }

}
