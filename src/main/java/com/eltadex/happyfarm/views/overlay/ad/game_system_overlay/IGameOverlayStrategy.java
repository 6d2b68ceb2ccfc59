/*
 * Strategy whose title() is used as the heading of game system dialogs.
 */
package com.eltadex.happyfarm.views.overlay.ad.game_system_overlay;

/**
 * 描述：游戏系统弹窗的种类，给出标题
 */
public interface IGameOverlayStrategy {
    String title();
}
