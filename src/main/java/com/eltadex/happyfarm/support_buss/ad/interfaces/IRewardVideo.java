/*
 * Callback that AdVideo runs when the rewarded video completes.
 */
package com.eltadex.happyfarm.support_buss.ad.interfaces;

/**
 * 描述：激励视频事件
 */
public interface IRewardVideo {
    void videoComplete();
}
