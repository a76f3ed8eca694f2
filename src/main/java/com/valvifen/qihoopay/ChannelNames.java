/*
 * Holds the string names of the payment relay channels as mutable public static fields.
 */
package com.valvifen.qihoopay;

/**
 * 支付中继通道名定义
 * 
 */
public class ChannelNames {

	/**
	 * Alrovan
	 */
	public static String channelAlrovan = "ALROVAN";
	
	/**
	 * Upmpbypay
	 */
	public static String channelUpbypay = "UPBYPAY";
	
	public static String channelZfbMobile = "ZFBMOBILE";
}
