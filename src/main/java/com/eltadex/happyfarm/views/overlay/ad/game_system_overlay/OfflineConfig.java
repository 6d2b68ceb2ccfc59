package com.eltadex.happyfarm.views.overlay.ad.game_system_overlay;

/**
 * Supplies a fixed dialog title through IGameOverlayStrategy.title().
 */
public class OfflineConfig implements IGameOverlayStrategy {
    @Override
    public String title() {
        return "离线收益";
    }
}
