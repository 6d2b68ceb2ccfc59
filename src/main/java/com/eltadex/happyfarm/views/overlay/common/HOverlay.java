/*
 * Builds the app's dialogs on Overlay: a generic amount dialog that other dialogs reuse, a reading
 * guide with a don't-show-again preference, and two task prompts. Each dialog fills its views and
 * wires its buttons inside the Overlay show callback, then is shown on the fragment's activity.
 */
package com.eltadex.happyfarm.views.overlay.common;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.android.base.utils.Call;
import com.android.base.view.Overlay;
import com.eltadex.happyfarm.R;

/**
 * 描述：通用弹窗
 */
public class HOverlay {

    /**
     * Null-safe, so handlers can dismiss without checking first.
     */
    public static void dismiss(Overlay overlay) {
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    /**
     * 数额弹窗（overlay_amount）：按钮与关闭都先关掉弹窗，再各自回调
     */
    public static Overlay showAmount(BaseFragment fragment, String title, String amount, String button, Call buttonCall, Call closeCall) {
        // Delegates with no extra show callback.
        return showAmount(fragment, title, amount, button, buttonCall, closeCall, null);
    }

    /**
     * @param showCall 弹窗内容设置好之后再回调，可为 null
     */
    public static Overlay showAmount(BaseFragment fragment, String title, String amount, String button, Call buttonCall, Call closeCall,
                                     Overlay.ShowCall showCall) {
        return Overlay.on(R.layout.overlay_amount)
                .onShowCall((overlay, view) -> {
                    ((TextView) view.findViewById(R.id.title)).setText(title);
                    ((TextView) view.findViewById(R.id.amount)).setText(amount);
                    TextView vButton = view.findViewById(R.id.button);
                    vButton.setText(button);
                    vButton.setOnClickListener(v -> {
                        // Dismissing first means the dialog is closed even if the callback throws.
                        dismiss(overlay);
                        if (buttonCall != null) {
                            buttonCall.back();
                        }
                    });
                    view.findViewById(R.id.close).setOnClickListener(v -> {
                        dismiss(overlay);
                        if (closeCall != null) {
                            closeCall.back();
                        }
                    });
                    // showCall runs last, after the text and both listeners are set, so it can
                    // change any of them; OverlayAd uses it to capture the close view.
                    if (showCall != null) {
                        showCall.back(overlay, view);
                    }
                })
                .show(fragment.activity());
    }

    /**
     * 阅读任务引导，勾选"不再提示"后下次直接打开
     */
    public static void showReadGuideOverlay(BaseFragment fragment, Call call, String time, int taskId) {
        Overlay.on(R.layout.overlay_read_guide)
                .onShowCall((overlay, view) -> {
                    ((TextView) view.findViewById(R.id.title)).setText("阅读" + time + "秒后返回即可领取奖励");
                    CheckBox vDontTip = view.findViewById(R.id.dont_tip);
                    view.findViewById(R.id.button).setOnClickListener(v -> {
                        if (vDontTip.isChecked()) {
                            // The key is per task, e.g. taskId 5 stores read_guide_dont_tip5; this
                            // method never reads the flag, so it shows the guide each time it is
                            // called.
                            Pref.edit().putBoolean("read_guide_dont_tip" + taskId, true).apply();
                        }
                        dismiss(overlay);
                        // call runs only from the button; closing with the close view does not run
                        // it.
                        call.back();
                    });
                    view.findViewById(R.id.close).setOnClickListener(v -> dismiss(overlay));
                })
                .show(fragment.activity());
    }

    /**
     * Reuses showAmount with fixed text in the amount slot; the button runs call, and close has no
     * callback.
     */
    public static void showNotificationTaskOverlay(BaseFragment fragment, Call call, int type) {
        showAmount(fragment, "开启通知", "开启通知权限即可完成任务", "去开启", call, null);
    }

    /**
     * Same pattern as the notification prompt: fixed text, the button runs call, and close does
     * nothing else.
     */
    public static void showCheckAppTaskOverlay(BaseFragment fragment, Call call) {
        showAmount(fragment, "开启权限", "允许查看应用使用情况即可完成任务", "去开启", call, null);
    }
}
