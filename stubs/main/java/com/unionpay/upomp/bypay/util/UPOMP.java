/*
 * Stand-in for the bank payment plug-in's state holder (the plug-in cannot be had here); init()
 * resets the plug-in for the next payment, and the stand-in keeps no state.
 */
package com.unionpay.upomp.bypay.util;

public class UPOMP {
    public static void init() {
    }
}
