/*
 * Stand-in for the card payment plug-in's dialog helper (the plug-in cannot be had here); the
 * plug-in's own dialog listeners hold it.
 */
package cn.alrovan.pppayment.global;

public class Tools {
}
