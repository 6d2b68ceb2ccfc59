/*
 * Exposes a latitude and longitude held in static fields; each stays 0.0, the double default,
 * until assigned.
 */
package com.eltadex.happyfarm.manager.helper;

/**
 * 最近一次定位; 未定位时为 0
 */
public class HLocation {
    private static double lat;
    private static double lon;

    public static double getLat() {
        return lat;
    }

    public static double getLon() {
        return lon;
    }
}
