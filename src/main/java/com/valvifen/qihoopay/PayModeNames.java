/*
 * Lazily built lookup tables mapping pay-mode codes to Chinese display names and to short
 * descriptions. Both are LinkedHashMaps, so iteration follows insertion order, and each is built
 * on first request and then shared.
 */
package com.valvifen.qihoopay;

import java.util.LinkedHashMap;

public final class PayModeNames {

    private static LinkedHashMap payModeNames;
    private static LinkedHashMap payModeDescriptions;
    
    public static LinkedHashMap getPayModeNames() {

        if (payModeNames == null) {

            // Several codes share a label, e.g. ZFB, ZFBWAP and ZFBTOTAL all show as Alipay.
            payModeNames = new LinkedHashMap();

            payModeNames.put("ZFB", "支付宝");
            payModeNames.put("MPCARD", "充值卡");
            payModeNames.put("JNCARD", "骏网卡");
            payModeNames.put("QCOIN", "360币");
            payModeNames.put("DEBITCARD", "储蓄卡");
            payModeNames.put("CREDITCARD", "信用卡");
            payModeNames.put("ZFBWAP", "支付宝");
            payModeNames.put("LCSMS", "短信支付");
            payModeNames.put("OTSMS", "短信支付");
            payModeNames.put("MORE", "更多");
            payModeNames.put("ZFBTOTAL", "支付宝");
            payModeNames.put("BANKCARD", "银行卡");
        }
        return payModeNames;
    }

    public static LinkedHashMap getPayModeDescriptions() {

        if (payModeDescriptions == null) {

            // DEBITCARD, CREDITCARD, MORE and BANKCARD have names but no description, so get() on
            // this map returns null for them.
            payModeDescriptions = new LinkedHashMap();

            payModeDescriptions.put("ZFB", "将跳转至支付宝支付");
            payModeDescriptions.put("MPCARD", "支持移动、电信、联通");
            payModeDescriptions.put("JNCARD", "数字产品充值卡");
            payModeDescriptions.put("QCOIN", "360支付专用虚拟货币");
            payModeDescriptions.put("ZFBWAP", "将跳转至支付宝支付");
            payModeDescriptions.put("LCSMS", "直接扣除手机话费支付");
            payModeDescriptions.put("OTSMS", "直接扣除手机话费支付");
            payModeDescriptions.put("ZFBTOTAL", "将跳转至支付宝支付");

        }
        return payModeDescriptions;
    }

}
