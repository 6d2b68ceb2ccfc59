package com.eltadex.happyfarm.views.overlay.ad.game_system_overlay;

/**
 * Supplies a fixed dialog title through IGameOverlayStrategy.title().
 */
public class TreasureBoxConfig implements IGameOverlayStrategy {
    @Override
    public String title() {
        return "宝箱奖励";
    }
}
