/*
 * Builds and shows a Dialog through chained setters, then show inflates the layout and wires it
 * up. The on(layout) instances get only the show callback to bind their views; alert instances
 * also fill the text and set up the confirm and cancel buttons. Configure first and call show
 * last, because show reads every field once; each show makes a new Dialog and replaces the stored
 * one.
 */
package com.android.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.base.helper.Ui;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.R;

/**
 * 弹窗: on(layout) 自定义内容, alert(text) 确认框
 */
public class Overlay {
    private final int layoutId;
    /**
     * Non-null only for alert instances, and that is what makes show treat the layout as the alert
     * layout.
     */
    private String text;
    private boolean cancelable = true;
    /**
     * Both buttons start hidden; each appears only if its setter was called before show.
     */
    private boolean positive, negative;
    private ShowCall showCall;
    private Call positiveCall;
    /**
     * Set by show; dismiss acts on the most recent dialog only.
     */
    private Dialog dialog;

    private Overlay(int layoutId) {
        this.layoutId = layoutId;
    }

    public static Overlay on(int layoutId) {
        return new Overlay(layoutId);
    }

    public static Overlay alert(String text) {
        // The alert layout must contain the text, positive and negative views that show looks up
        // by id.
        Overlay overlay = new Overlay(R.layout.base_overlay_alert);
        overlay.text = text;
        return overlay;
    }

    public Overlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Overlay onShowCall(ShowCall showCall) {
        this.showCall = showCall;
        return this;
    }

    public Overlay setPositive() {
        positive = true;
        return this;
    }

    public Overlay setNegative() {
        negative = true;
        return this;
    }

    public Overlay onPositiveCall(Call positiveCall) {
        this.positiveCall = positiveCall;
        return this;
    }

    public Overlay show(Activity activity) {
        dialog = new Dialog(activity);
        // Must be requested before setContentView, otherwise the window feature request fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        if (text != null) {
            ((TextView) view.findViewById(R.id.base_overlay_text)).setText(text);
            View vPositive = view.findViewById(R.id.base_overlay_positive);
            View vNegative = view.findViewById(R.id.base_overlay_negative);
            if (!positive) Ui.hide(vPositive);
            if (!negative) Ui.hide(vNegative);
            // The dialog is dismissed before the callback runs, so the callback can open another
            // overlay without stacking on this one.
            vPositive.setOnClickListener(v -> {
                dismiss();
                if (positiveCall != null) positiveCall.back();
            });
            vNegative.setOnClickListener(v -> dismiss());
        }
        // Runs before dialog.show, so the callback can fill or change the inflated view before it
        // becomes visible.
        if (showCall != null) {
            showCall.back(this, view);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        // No-op when show was never called or the dialog has already been closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ShowCall {
        void back(Overlay overlay, View view);
    }
}
