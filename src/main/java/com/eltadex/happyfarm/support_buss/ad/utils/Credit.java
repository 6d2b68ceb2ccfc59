/*
 * Holds two int codes, parent and child, both 0 until set.
 */
package com.eltadex.happyfarm.support_buss.ad.utils;

/**
 * 奖励上报的类型与子类型
 */
public class Credit {
    public int parent;
    public int child;
}
