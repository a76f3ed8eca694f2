/*
 * Mutable holder of an id and a name, tied to the activity given at construction.
 */
package com.valvifen.qihoopay.page;

public class OperatorInfo {
    final MainActivity activity;

    public OperatorInfo(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public int id;
    public String name;
}
