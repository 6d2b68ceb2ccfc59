/*
 * Builds its title from a fixed prefix plus the countdown text; if setCountDownTime was never
 * called, concatenation appends "null".
 */
package com.eltadex.happyfarm.views.overlay.ad.game_system_overlay;

public class SpeedIncomeConfig implements IGameOverlayStrategy {
    private String countDownTime;

    public void setCountDownTime(String countDownTime) {
        this.countDownTime = countDownTime;
    }

    @Override
    public String title() {
        return "收益加速" + countDownTime;
    }
}
