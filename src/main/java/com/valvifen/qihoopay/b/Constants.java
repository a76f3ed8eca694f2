package com.valvifen.qihoopay.b;

/**
 * Shared static string defaults; both start empty and are public and reassignable.
 */
public class Constants {

    /** 空 */
    static public String defaultValue = "";

    static public String fallbackValue = "";
    
}
