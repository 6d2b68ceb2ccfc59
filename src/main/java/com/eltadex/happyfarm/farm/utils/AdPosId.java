/*
 * Integer ad slot ids passed to AdVideo.with to choose where an ad loads.
 */
package com.eltadex.happyfarm.farm.utils;

/**
 * 描述：广告位id
 */
public class AdPosId {
    public static final int SPLASH = 1;
    public static final int VIDEO_TASK = 2;
}
