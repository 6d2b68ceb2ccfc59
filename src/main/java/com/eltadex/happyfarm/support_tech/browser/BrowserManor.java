package com.eltadex.happyfarm.support_tech.browser;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.android.base.helper.Network;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.utils.Str;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.manager.helper.HDeepLink;
import com.eltadex.happyfarm.manager.helper.HUrl;
import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.support_tech.browser.js.JsBridgeData;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;

/**
 * 对JsBridgeWeb的一些通用封装
 * -- 通用封装不要影响具体的子类实现
 */
public class BrowserManor extends BaseFragment {

    private static final String TAG = "BrowserManor";

    /**
     * Starts as an empty string rather than null, so the TextUtils.isEmpty check in onInit treats
     * an unset URL as no URL; loginToChangeUrlReload replaces it, and onPageFinished compares
     * against it.
     */
    protected String url = "";
    protected boolean sharable;
    /**
     * Set only by loginToChangeUrlReload and cleared in onPageFinished, on the first finish of the
     * rewritten url.
     */
    private boolean isLoginLoadUrlAgain;//登陆之后是否需要重新加载url
    /**
     * Handed to HDeepLink.jump on each link click, so it must be set through setIsHomeTab before
     * the page is used.
     */
    protected boolean isHomeTab;//是否是主页内嵌的h5页面

    /**
     * While this stays empty, onReceivedTitle puts the page's own title in the title view and
     * initActionbar skips setTitle.
     */
    private String title;

    protected View vClose;
    protected BridgeWebView vWeb;
    private ProgressBar vProgress;
    private RelativeLayout vWebProgress;
    protected TextView vCountDownTime;
    protected RelativeLayout vRlCountDown;
    private TextView vTitle;
    private TextView vMore;

    /**
     * Passed as the third argument to each JsBridgeData.action call made by the bridge handler.
     */
    private JsBridgeData toFEData;

    /**
     * Only stores the URL; nothing is loaded until onInit runs once the fragment's view exists.
     */
    public static BrowserManor nevv(String url) {
        BrowserManor h = new BrowserManor();
        //给h5的参数,统一在这里处理
        h.url = url;
        h.setRandomTag();
        return h;
    }

    /**
     * Returns this so it can be chained after nevv.
     */
    public BrowserManor setIsHomeTab(boolean isHomeTab) {
        this.isHomeTab = isHomeTab;
        return this;
    }

    @Override
    public void onInit() {
        // Setting the status bar colour needs API 21 (LOLLIPOP) or later, so older devices keep
        // their default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Built before the views are looked up; a subclass may return null here, which is why up()
        // checks actionbar before using it.
        actionbar = initActionbar();
        vWeb = findView(R.id.browser_js_web);
        vProgress = findView(R.id.browser_js_progress);
        vWebProgress = findView(R.id.rl_web_progress);
        ImageView up = findView(R.id.base_actionbar_up);
        vTitle = findView(R.id.base_actionbar_title);
        vMore = findView(R.id.base_actionbar_more);
        vRlCountDown = findView(R.id.rl_task_countdown);
        vCountDownTime = findView(R.id.tv_countdown_time);
        // Example: a url such as .../stock.html?id=1 shows the more button, while an empty url or
        // any other page hides it; a tap opens more.html in a new BrowserManor.
        if (vMore != null) {//根据地址来控制是否显示更多按钮
            if (!TextUtils.isEmpty(url) && (url.contains("stock.html"))) {
                vMore.setVisibility(View.VISIBLE);
            } else {
                vMore.setVisibility(View.GONE);
            }
            vMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(BrowserManor.nevv(HUrlApp.withDefaultForShort("more.html")));
                }
            });
        }
        if (up != null) {
            up.setOnClickListener(v -> close());
        }
        // The clients and the bridge handler are installed before the first load, so the first
        // page's links, title and messages are all caught.
        initWebView();

        initLoadUrl();
        // Runs after the load has started, so when offline the overlay sits over the page that
        // failed to load.
        netWorkUseful();
    }

    protected void initLoadUrl() {
        if (vWeb != null) {
            vWeb.loadUrl(url);
        }
    }

    /**
     * Checks only once, at init; a tap on the overlay reloads url only if the network has come
     * back, otherwise the overlay stays up.
     */
    private void netWorkUseful() {
        if (Network.with(getContext()).isUnavailable()) {
            View view = findView(R.id.network_none);
            if (view == null) {
                return;
            }
            Ui.show(view);
            view.setOnClickListener(v -> {
                if (!Network.with(getContext()).isUnavailable()) {
                    Ui.hide(view);
                    vWeb.loadUrl(url);
                }
            });
        }
    }

    private void initWebView() {
        vWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the progress container is hidden; any lower value shows it again. The
                // ProgressBar's own value is not updated here.
                if (newProgress == 100) {
                    vWebProgress.setVisibility(View.GONE);
                } else {
                    if (vWebProgress.getVisibility() == View.GONE) {
                        vWebProgress.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String webPageTitle) {
                super.onReceivedTitle(view, webPageTitle);
                // A fixed title, when one is set, wins over the title the page reports.
                if (Str.empty(title)) {
                    if (vTitle != null) {
                        vTitle.setText(webPageTitle);
                    }
                }
            }
        });
        vWeb.setWebViewClient(new BridgeWebViewClient(vWeb) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e(TAG, "====" + URLDecoder.decode(url));
                if (HDeepLink.jump(BrowserManor.this, url, isHomeTab)) {
                    return true;
                } else if (!HDeepLink.isHttp(url)) {
                    if (url.startsWith("ne://")) {
                        return super.shouldOverrideUrlLoading(webView, url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                // Matches only the rewritten url, so history is cleared once after login; dropping
                // the flag lets later loads keep their history.
                if (isLoginLoadUrlAgain && Str.equals(pageUrl, url)) {
                    vWeb.clearHistory();
                    isLoginLoadUrlAgain = false;
                }
            }
        });

        //开启下载
        vWeb.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // The download callback can arrive after the fragment is detached, and startActivity
            // needs a host, so detached calls are ignored; .apk links are downloaded and installed
            // in the app, and any other link goes to an outside viewer.
            if (!isAdded()) {
                return;
            }
            if (url.endsWith(".apk")) {
                Toast.show("开始下载");
                DownLoadManager.getInstance().downloadAndInstallApk(url);
            } else {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        vWeb.registerHandler((data, function) -> {
            // Each message from the page is parsed into a JsBridgeData, which runs its action
            // against this fragment and can answer through function.
            JsBridgeData jsBridgeData = JsBridgeData.toModel(data);
            jsBridgeData.action(BrowserManor.this, function, toFEData);
        });
    }

    /**
     * The up arrow goes through up(), so it steps back through the web history before closing; the
     * more slot opens sharing only when sharable is true.
     */
    protected Actionbar.WebActionbar initActionbar() {
        Actionbar.WebActionbar ab = Actionbar.web(this);
        if (Str.notEmpty(title)) {
            ab.setTitle(title);
        }
        ab.onUp(v -> up());
        if (sharable) {
            ab.onMore(v -> openShare());
        } else {
            ab.hideMore();
        }
        return ab;
    }

    public void reload() {
        if (vWeb != null) {
            vWeb.reload();
        }
    }

    public void loadUrl(String url) {
        if (vWeb != null) {
            vWeb.loadUrl(url);
        }
    }

    public void loginToChangeUrlReload() {
        // Does nothing before the view exists or when url is empty; otherwise the userId and
        // accessKey query values are replaced with the current user's, the flag is set, and the
        // new url is loaded.
        if (vWeb != null && Str.notEmpty(url)) {
            url = HUrl.with(url).replaceParam("userId", App.userId())
                    .replaceParam("accessKey", App.user().getAccessKey()).toUrl();

            isLoginLoadUrlAgain = true;
            vWeb.loadUrl(url);
        }
    }

    /**
     * Back is always consumed here, and up() chooses between one history step and closing.
     */
    @Override
    public boolean onBackPressed() {
        up();
        return true;
    }

    /**
     * The first history step shows the action bar's close button, wired to close the whole page,
     * so the user need not walk back through every page; once vClose is set it is not set up
     * again, and this is skipped when there is no action bar.
     */
    private void up() {
        if (vWeb.canGoBack()) {
            vWeb.goBack();
            if (vClose == null && actionbar != null) {
                vClose = actionbar.findView(R.id.base_actionbar_close);
                vClose.setEnabled(true);
                vClose.setOnClickListener((v) -> {
                    close();
                });
                Ui.show(vClose);
            }
        } else {
            close();
        }
    }

    /**
     * Empty hook for subclasses, reached only from the more button when sharable is true.
     */
    protected void openShare() {
        //override by child
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the field is null, so reload, loadUrl and loginToChangeUrlReload do nothing.
        if (vWeb != null) {
            vWeb.destroy();
            vWeb = null;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.bridge_browser;
    }

    @Override
    public int viewId() {
        return R.id.bridge_browser;
    }

}
