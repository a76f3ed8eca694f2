/*
 * Q-coin payment states chosen by QCoinModuleBase.getPayType: normal, over limit, no password
 * needed, and settings missing.
 */
package com.valvifen.qihoopay.modules;

public enum QCoinType {
    normal, nomore, nopwd, nodefine;
}
