/*
 * Opens a URL in its own Activity in an X5 web view, with the given title in the action bar.
 * invoke packs url and title into intent extras and onCreate reads them back; back presses step
 * through web history before closing, and the web view is destroyed along with the Activity.
 */
package com.eltadex.happyfarm.support_tech.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.base.helper.Ui;
import com.android.base.x5.X5WebView;
import com.eltadex.happyfarm.R;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 单独的Activity里打开网页, 带标题
 */
public class BrowserActivity extends Activity {

    /**
     * The keys are private, so the intent has to be built through invoke.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";

    private X5WebView vWeb;

    public static void invoke(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_x5);
        TextView vTitle = findViewById(R.id.base_actionbar_title);
        vTitle.setText(getIntent().getStringExtra(TITLE));
        // The up arrow finishes the Activity directly, skipping web history.
        findViewById(R.id.base_actionbar_up).setOnClickListener(v -> finish());
        Ui.hide(findViewById(R.id.browser_x5_progress));
        vWeb = findViewById(R.id.browser_x5_web);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // links to an external app.
        vWeb.setWebViewClient(new WebViewClient());
        vWeb.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        // Back first pops web history; only when no earlier page is left does it close the
        // Activity.
        if (vWeb.canGoBack()) {
            vWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // vWeb is assigned in onCreate, so it is set by the time this runs.
        vWeb.destroy();
    }
}
