/*
 * Groups fixed integer ad position ids as public constants in one place.
 */
package com.eltadex.happyfarm.support_buss.ad.utils;

/**
 * 描述：广告位
 */
public class Pos {
    public static final int STATIC_IMAGE = 101;
    public static final int VIDEO_TASK_VIDEO_OTHER = 201;
    public static final int VIDEO_TASK_VIDEO_BLESS_EMPTY = 202;
}
