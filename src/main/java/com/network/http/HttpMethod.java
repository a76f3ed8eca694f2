/*
 * The method passed to HttpRequester.request; POST is the only constant.
 */
package com.network.http;

public enum HttpMethod {
    POST
}
