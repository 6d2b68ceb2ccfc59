/*
 * Shows the about screen. On Android 5.0 and later it first makes the status bar transparent, then
 * titles the action bar and fills in a fixed version label and a credit line built from the
 * company name supplied by PkgModifyManager's strategy. Tapping the agreement or privacy row opens
 * that page in an in-app browser fragment, and tapping the action bar area closes this screen.
 */
package com.eltadex.happyfarm.controller.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.android.base.application.PkgModifyManager;
import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;

import java.util.Locale;

public class About extends BaseFragment implements View.OnClickListener {

    public static About nevv() {
        return new About();
    }

    @Override
    public int viewId() {
        return R.id.about;
    }

    @Override
    public int layoutId() {
        return R.layout.about;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onInit() {
        // Window.setStatusBarColor exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            this.getActivity().getWindow()
                    .setStatusBarColor(Color.TRANSPARENT);
        }
        actionbar().setTitle("关于");

        ((TextView) findView(R.id.version)).setText(String.format(Locale.CHINA, "版本号: %s", "1.1.1"));

        findView(R.id.agreement).setOnClickListener(this);
        findView(R.id.privacy).setOnClickListener(this);

        TextView tv_tip = findView(R.id.tip);
        tv_tip.setText(PkgModifyManager.strategy().companyName() + "\n@All Rights Reserved.");

        // The whole action bar row works as a back button.
        findView(R.id.rl_action_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in onInit reach this switch, and any other id does nothing.
        switch (v.getId()) {
            case R.id.agreement:
                // The short page name is turned into a full URL by HUrlApp before BrowserManor
                // wraps it in a fragment.
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("agreement.html")));
                break;
            case R.id.privacy:
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("privacy.html")));
                break;
        }
    }
}
