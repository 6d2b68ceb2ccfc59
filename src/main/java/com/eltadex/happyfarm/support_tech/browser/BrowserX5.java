/*
 * Shows a plain web page in a fragment, without the JS bridge. nevv stores the url and an optional
 * title, and onInit builds the action bar, finds the WebView and progress bar, installs the
 * clients and loads the url. Links with a non-HTTP scheme open in an outside app, .apk downloads
 * are installed in the app, and Back steps through the web history before closing the page. The
 * fluent url and sharable setters return the caller's own subclass type.
 */
package com.eltadex.happyfarm.support_tech.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.android.base.helper.Loading;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.utils.Str;
import com.android.base.x5.X5WebView;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.manager.helper.HDeepLink;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserX5 extends BaseFragment {

    /**
     * Must be set through nevv or url() before onInit, which loads it directly.
     */
    protected String url;
    /**
     * Read once, when onInit builds the action bar.
     */
    private String title;
    protected boolean sharable;
    protected X5WebView webView;
    protected ProgressBar vProgress;

    /**
     * Null until the first history step back; after that it holds the close button, so the button
     * is set up only once.
     */
    protected View vClose;

    /**
     * The empty title makes initActionbar skip setTitle.
     */
    public static BrowserX5 nevv(String url) {
        return nevv(url, "");
    }

    public static BrowserX5 nevv(String url, String title) {
        BrowserX5 h = new BrowserX5();
        h.url = url;
        h.title = title;
        h.setRandomTag();
        return h;
    }

    @Override
    public void onInit() {
        // The layout must contain browser_x5_web and browser_x5_progress, because both are used
        // right after the lookup without any check.
        actionbar = initActionbar();
        webView = findView(R.id.browser_x5_web);
        vProgress = findView(R.id.browser_x5_progress);
        initWebView();//初始化
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar's value is updated too: at 40 it shows 40, and at 100 it is hidden.
                if (newProgress == 100) {
                    vProgress.setVisibility(View.GONE);
                } else {
                    if (vProgress.getVisibility() == View.GONE) {
                        vProgress.setVisibility(View.VISIBLE);
                    }
                    vProgress.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // No deep-link routing happens here; any non-HTTP scheme is handed to an outside
                // app, and the link is consumed even if no app can open it.
                if (!HDeepLink.isHttp(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        //开启下载
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Ignored when the fragment is detached, because startActivity needs a host.
                if (!isAdded()) {
                    return;
                }
                if (url.endsWith(".apk")) {
                    Toast.show("开始下载");
                    DownLoadManager.getInstance().downloadAndInstallApk(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        up();
        return true;
    }

    /**
     * The first step back shows the close button, which leaves the whole page at once; later steps
     * reuse it.
     */
    private void up() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (vClose == null) {
                vClose = actionbar.findView(R.id.base_actionbar_close);
                vClose.setEnabled(true);
                vClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                Ui.show(vClose);
            }
        } else {
            close();
        }
    }

    protected void openShare() {
        //override by child
    }

    @Override
    public int layoutId() {
        return R.layout.browser_x5;
    }

    /**
     * Released when the view goes rather than in onDestroy, and the field is cleared so the
     * released WebView is not used again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public int viewId() {
        return R.id.browser_x5;
    }

    /**
     * actionbar
     */
    protected Actionbar.WebActionbar initActionbar() {
        Actionbar.WebActionbar ab = Actionbar.web(this);
        if (Str.notEmpty(title)) {
            ab.setTitle(title);
        }
        ab.onUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                up();
            }
        });
        if (sharable) {
            ab.onMore(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShare();
                }
            });
        } else {
            ab.hideMore();
        }
        return ab;
    }

    /**
     * Created on first use over browser_x5_body and reused after that.
     */
    @Override
    public Loading loading() {
        if (loading == null) {
            loading = Loading.web(findView(R.id.browser_x5_body));
        }
        return loading;
    }

    /**
     * The unchecked cast keeps the subclass type in a call chain, but it fails at the caller's
     * assignment if F does not match the real class; setting the url after onInit does not load
     * it.
     */
    public <F extends BrowserX5> F url(String url) {
        this.url = url;
        return (F) this;
    }

    /**
     * Must be called before onInit, because initActionbar reads it once to choose between the
     * share button and hiding the more slot.
     */
    public <F extends BrowserX5> F sharable(boolean sharable) {
        this.sharable = sharable;
        return (F) this;
    }

}
