/*
 * Returns the http.agent system property, or the text "null" when it is unset, since
 * String.valueOf turns a null into "null".
 */
package com.eltadex.happyfarm.utils;

public class HWebView {
    /**
     * 上报广告监测时带的 User-Agent
     */
    public static String ua() {
        return String.valueOf(System.getProperty("http.agent"));
    }
}
