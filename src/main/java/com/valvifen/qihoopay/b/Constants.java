package com.valvifen.qihoopay.b;

/**
 * Shared static string defaults; both start empty and are public and reassignable.
 */
public class Constants {

    /** 空 */
    static public String defaultValue = "";

    static public String fallbackValue = "";

    /** Held only by apps signed like this one; guards the broadcasts that the app sends itself. */
    static public final String BROADCAST_PERMISSION = "com.valvifen.qihoopay.permission.BROADCAST";
    
}
