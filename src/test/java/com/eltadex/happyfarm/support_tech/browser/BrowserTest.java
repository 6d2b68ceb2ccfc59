/*
 * Tests the in-app browser pages under Robolectric: BrowserManor and its no-action-bar and task
 * variants, plus BrowserX5. Each test opens a page and reaches the system WebView behind the
 * wrapper through sys. It then drives the shadow's chrome client, web view client and download
 * listener by hand to act out progress, titles, taps, bridge messages and downloads. Finally it
 * checks views, started intents, evaluated JavaScript and loaded URLs. setUp logs in with key
 * ak_42 and sets answers before start(), including one for the ".apk" download.
 */
package com.eltadex.happyfarm.support_tech.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.net.Host;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.manager.helper.HDeepLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AppTestBase {
    /**
     * PAGE carries a stale userId=1 and accessKey=old, so the login test can show both replaced on
     * reload.
     */
    private static final String PAGE = "http://www.test.example:8009/farm.html?userId=1&accessKey=old";
    private static final String APK = "http://bp-api.test.example/pkg/game.apk";
    private static final String PDF = "http://bp-api.test.example/pkg/rule.pdf";

    @Before
    public void setUp() {
        App.user().setAccessKeyAndUserId("ak_42").remember();
        body = "{\"code\":1,\"message\":\"stub\"}";
        answers.put(".apk", "apk");
        start();
    }

    /**
     * The wrapper's getView() is cast to the platform WebView, so Robolectric's shadow can hand
     * out its clients and record loads, scripts and back calls.
     */
    private static WebView sys(com.tencent.smtt.sdk.WebView web) {
        return (WebView) web.getView();
    }

    /**
     * Builds a bridge message URL as SCHEME + callback id + "/" + the URL-encoded JSON. For
     * example, callback "7" with {"func":"x"} gives SCHEME + "7/%7B%22func%22%3A%22x%22%7D".
     */
    private static String bridge(String callbackId, String json) throws Exception {
        return BridgeWebView.SCHEME + callbackId + "/" + URLEncoder.encode(json, "UTF-8");
    }

    /**
     * Takes the next started activity, so each launch is consumed once and the checks must follow
     * launch order.
     */
    private void assertViewIntent(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * The APK content type leads to an in-app download with a toast instead of a view intent. The
     * helper then waits until the mock server has seen the file's path.
     */
    private void assertApkDownload(DownloadListener listener) {
        listener.onDownloadStart(APK, "ua", "", "application/vnd.android.package-archive", 3);
        assertEquals("开始下载", toast());
        waitUntil(() -> request("/pkg/game.apk") != null);
    }

    /** A link that no app can open (checkActivities makes that throw) is left, the page stays. */
    private static void assertUnopenableDownloadIgnored(DownloadListener listener) {
        // checkActivities stays on for the rest of the test, so both tests call this helper last.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        listener.onDownloadStart("data:text/plain,hi", "ua", "", "text/plain", 2);
    }

    private static int visibility(BaseFragment f, int id) {
        return f.getView().findViewById(id).getVisibility();
    }

    // The page loads, progress and title show, back goes back in history, then closes
    @Test
    public void browserLoadsShowsProgressTitleAndGoesBack() {
        BrowserManor b = open(BrowserManor.nevv(PAGE));
        WebView web = sys(b.vWeb);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, visibility(b, R.id.rl_web_progress));
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, visibility(b, R.id.rl_web_progress));
        chrome.onReceivedTitle(web, "我的农场");
        assertEquals("我的农场", text(b, R.id.base_actionbar_title));

        // With history available, back calls goBack once, shows the close button and keeps the
        // page. Without history, back closes the page.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.VISIBLE, visibility(b, R.id.base_actionbar_close));
        assertSame(b, activity.current());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertNotSame(b, activity.current());
    }

    // ne:// → HDeepLink, other schemes → view intent, bridge message → JsBridgeData and back, downloads
    @Test
    public void browserRoutesLinksBridgeAndDownloads() throws Exception {
        BrowserManor b = open(BrowserManor.nevv(PAGE));
        WebView web = sys(b.vWeb);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A plain http link is left to the WebView (false). Another scheme is taken over (true)
        // and sent out as a view intent.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.test.example:8009/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertViewIntent("weixin://dl/business");

        // The bridge call is answered through NEBridge._answer with the same callback id, and the
        // regex accepts true or false as the value.
        assertTrue(client.shouldOverrideUrlLoading(web, bridge("7", "{\"func\":\"hasImproveInstall\"}")));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().matches(
                        "window\\.NEBridge && window\\.NEBridge\\._answer\\(\"7\", \"(true|false)\"\\)"));

        // OPEN_WEB with a relative url opens a new BrowserManor. Its url is Host.apiFE() plus the
        // path, with userId, accessKey and env appended; the user id 42 is the number after the
        // underscore in ak_42.
        assertTrue(client.shouldOverrideUrlLoading(web, HDeepLink.OPEN_WEB + "?url=rule.html"));
        idle();
        BrowserManor opened = (BrowserManor) activity.current();
        assertEquals(Host.apiFE() + "rule.html?userId=42&accessKey=ak_42&env=test", opened.url);
        assertEquals(opened.url, shadowOf(sys(opened.vWeb)).getLastLoadedUrl());

        DownloadListener downloads = shadowOf(web).getDownloadListener();
        // A PDF is opened with a view intent, not downloaded.
        downloads.onDownloadStart(PDF, "ua", "", "application/pdf", 3);
        assertViewIntent(PDF);
        assertApkDownload(downloads);
        assertUnopenableDownloadIgnored(downloads);
    }

    // no network: network_none shows; a tap reloads once the network is back
    @Test
    public void noNetworkViewRetries() {
        // The online NetworkInfo is saved before the active network is cleared, so it can be put
        // back later. The page then opens with no network and shows network_none.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        cm.setActiveNetworkInfo(null);
        BrowserManor b = open(BrowserNoActionBar.nevv(PAGE));
        View none = b.getView().findViewById(R.id.network_none);
        assertEquals(View.VISIBLE, none.getVisibility());
        b.loadUrl("about:blank"); // the page that failed
        // With the network still gone, a tap keeps network_none shown. After the network returns,
        // a tap hides it and loads PAGE again over the about:blank load.
        none.performClick();
        assertEquals(View.VISIBLE, none.getVisibility());

        cm.setActiveNetworkInfo(online);
        none.performClick();
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(PAGE, shadowOf(sys(b.vWeb)).getLastLoadedUrl());
    }

    // task pages: webReload on resume, webLeave on pause; login from the page swaps userId/accessKey and reloads
    @Test
    public void taskPageTellsPageAndReloadsAfterLogin() throws Exception {
        // open_task_web opens a BrowserTaskManor on top, and its page gets webReload when it
        // resumes.
        BrowserManor home = open(BrowserManor.nevv(PAGE));
        WebViewClient homeClient = shadowOf(sys(home.vWeb)).getWebViewClient();
        homeClient.shouldOverrideUrlLoading(sys(home.vWeb),
                bridge("1", "{\"func\":\"open_task_web\",\"params\":{\"url\":\"" + PAGE + "\"}}"));
        idle();
        BrowserTaskManor task = (BrowserTaskManor) activity.current();
        WebView web = sys(task.vWeb);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("webReload"));

        // wechatlogin puts a login page on top. The task page pauses, tells the page webLeave and
        // pauses its WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bridge("2", "{\"func\":\"wechatlogin\"}"));
        idle();
        BaseFragment login = activity.current();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("webLeave"));
        assertTrue(shadowOf(web).wasOnPauseCalled());

        // The login stores a new key, nk_77, before closing with an ok result. The task page then
        // reloads PAGE with userId and accessKey replaced by 77 and nk_77 and sends webReload
        // again; history is cleared once that reload finishes.
        App.user().setAccessKeyAndUserId("nk_77").remember();
        login.setResultOk();
        login.close();
        idle();
        String reloaded = "http://www.test.example:8009/farm.html?userId=77&accessKey=nk_77";
        assertEquals(reloaded, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("webReload"));
        shadowOf(web).getWebViewClient().onPageFinished(web, reloaded);
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    // The X5 browser loads, titles, shows progress, routes schemes and downloads, goes back then closes
    @Test
    public void x5BrowserDoesItsShare() throws Exception {
        // BrowserX5's title comes from nevv's second argument. Its progress bar shows the reported
        // value until 100 hides it.
        BrowserX5 x = open(BrowserX5.nevv(PAGE, "规则"));
        WebView web = sys(x.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("规则", text(x, R.id.base_actionbar_title));

        ProgressBar progress = x.getView().findViewById(R.id.browser_x5_progress);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // The X5 page follows the same routing and download rules: same-page links stay, tel: goes
        // out as a view intent, PDFs are viewed and APKs are downloaded.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertViewIntent("tel:10086");
        shadowOf(web).getDownloadListener().onDownloadStart(PDF, "ua", "", "application/pdf", 3);
        assertViewIntent(PDF);
        assertApkDownload(shadowOf(web).getDownloadListener());
        assertUnopenableDownloadIgnored(shadowOf(web).getDownloadListener());

        // Back works as in BrowserManor: one goBack while history exists, then close.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.VISIBLE, visibility(x, R.id.base_actionbar_close));
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertNotSame(x, activity.current());
    }
}
