package com.eltadex.happyfarm.views.overlay.ad.game_system_overlay;

/**
 * Supplies a fixed dialog title through IGameOverlayStrategy.title().
 */
public class HourBlessConfig implements IGameOverlayStrategy {
    @Override
    public String title() {
        return "整点福气";
    }
}
