/*
 * Calls each loader singleton the way the app does and checks the HTTP request it sends. The
 * pattern is fixed: call(...) runs a loader call against a queued answer, usually built with
 * ok(...), and returns the parsed model. take(method, path) then fetches the recorded request, so
 * param and getHeader can check query or form values, headers and signs. Calls that return no
 * model, such as the error log upload and the ad track methods, are not wrapped in call, so their
 * answer is set through the inherited body field first. Several checks expect the user id 42 in
 * signs and params.
 */
package com.eltadex.happyfarm.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.android.base.helper.Pref;
import com.android.base.net.BaseResponse;
import com.android.base.net.Host;
import com.android.base.remote.encrypt.MD5Util;
import com.coohua.lib_tongdun.Tongdun;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.farm.model.VmAccountInfo;
import com.eltadex.happyfarm.manager.helper.HApi;
import com.eltadex.happyfarm.remote.loader.LoadScratch;
import com.eltadex.happyfarm.remote.loader.LoaderAd;
import com.eltadex.happyfarm.remote.loader.LoaderApp;
import com.eltadex.happyfarm.remote.loader.LoaderCredit;
import com.eltadex.happyfarm.remote.loader.LoaderDrop;
import com.eltadex.happyfarm.remote.loader.LoaderFarm;
import com.eltadex.happyfarm.remote.loader.LoaderGold;
import com.eltadex.happyfarm.remote.loader.LoaderInvite;
import com.eltadex.happyfarm.remote.loader.LoaderLucky;
import com.eltadex.happyfarm.remote.loader.LoaderNews;
import com.eltadex.happyfarm.remote.loader.LoaderShare;
import com.eltadex.happyfarm.remote.loader.LoaderTask;
import com.eltadex.happyfarm.remote.loader.LoaderUser;
import com.eltadex.happyfarm.remote.loader.LoaderWheel;
import com.eltadex.happyfarm.remote.loader.LoaderZoo;
import com.eltadex.happyfarm.remote.model.ErrorLog;
import com.eltadex.happyfarm.remote.model.VmAccessKey;
import com.eltadex.happyfarm.remote.model.VmCheckVersion;
import com.eltadex.happyfarm.remote.model.VmDailyTask;
import com.eltadex.happyfarm.remote.model.VmIncome;
import com.eltadex.happyfarm.remote.model.VmResultBoolean;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;
import com.eltadex.happyfarm.remote.model.VmVersion;
import com.eltadex.happyfarm.support_buss.ad.utils.Credit;
import com.eltadex.happyfarm.utils.HWebView;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1 and 3-16: each loader's calls, as the app makes them, against a MockWebServer on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest extends AppTestBase {

    /**
     * App.onCreate must read the stored "apiEnv" preference and override the live env: the env is
     * first forced to release, and the stored test value still wins after onCreate. Every request
     * reaches the same mock server, so the Host header is what shows which base host each loader
     * picked.
     */
    @Test
    public void storedApiEnvPointsTheLoadersAtTheTestHosts() throws Exception {
        Host.setCurrentEnv(Host.ENV_RELEASE);
        Pref.edit().putString("apiEnv", Host.ENV_TEST).commit();
        App.instance().onCreate();
        assertEquals("test", Host.currentEnv());
        assertEquals("http://dcs.prod.example/data/v1?project=test", Host.apiHit());

        call(LoaderGold.getInstance().common(), ok("{}"));
        assertEquals("bp-api.test.example", take("GET", "/shua-zoo/app/common").getHeader("Host"));
        call(LoaderAd.getInstance().ad3rd(List.of("a1")), ok("{}"));
        assertEquals("test-tap.test.example", take("POST", "/nap-api/ad/get3rdAdInfo").getHeader("Host"));
    }

    @Test
    public void userCalls() throws Exception {
        // register takes no arguments; the access key comes straight from the accessKey field of
        // the answer.
        VmAccessKey key = call(LoaderUser.getInstance().register(), ok("{\"accessKey\":\"r_7\"}"));
        assertEquals("r_7", key.accessKey);
        take("GET", "/bp/user/register");

        // The black-box value is read from this static field, so it is set before bindWx to show
        // up as the blackBox param next to authCode.
        Tongdun.tdBlackBox = "box";
        key = call(LoaderUser.getInstance().bindWx("wx1"), ok("{\"accessKey\":\"w_8\"}"));
        assertEquals("w_8", key.accessKey);
        RecordedRequest r = take("GET", "/bp/user/bindOrLoginByWechat");
        assertEquals("wx1", param(r, "authCode"));
        assertEquals("box", param(r, "blackBox"));

        call(LoaderUser.getInstance().getUserInfo(), ok("{}"));
        take("GET", "/bp/user/info");
        call(LoaderUser.getInstance().accountInfo(), ok("{}"));
        take("GET", "/shua-zoo/user/getHomepage");

        // checkVersion posts to a path with a doubled slash, so take must name it the same way.
        // Its sign is recomputed with HApi.sign from the request's own rnd value and the version
        // code 111, because the test does not fix rnd.
        assertTrue(call(LoaderUser.getInstance().checkVersion(), ok("{}")) instanceof VmVersion);
        r = take("POST", "//shua-zoo/version/check");
        assertEquals("111", param(r, "appCurVersion"));
        assertEquals(HApi.sign(param(r, "rnd"), "111"), param(r, "sign"));

        // The doubles go out in their Java string form: 1.5 becomes "1.5".
        VmResultBoolean done = call(LoaderUser.getInstance().uploadLbs(1.5, 2.5), ok("true"));
        assertTrue(done.result);
        r = take("POST", "/bp/user/uploadLbs");
        assertEquals("1.5", param(r, "lat"));
        assertEquals("2.5", param(r, "lon"));
        call(LoaderUser.getInstance().uploadApps("a,b"), ok("true"));
        assertEquals("a,b", param(take("POST", "/bp/user/uploadInstalledApps"), "pkgNames"));

        // disciple's list is sized from the JSON array, so two empty objects give two items. Its
        // second argument is sent as pageSize, and apprentice's third argument is sent as status.
        List<?> disciples = call(LoaderUser.getInstance().disciple(1, 20), ok("[{},{}]"));
        assertEquals(2, disciples.size());
        assertEquals("20", param(take("GET", "/shua-zoo/friend/myDiscipleList"), "pageSize"));
        call(LoaderUser.getInstance().apprentice(1, 20, 3), ok("{}"));
        assertEquals("3", param(take("GET", "/shua-zoo/friend/myPrenticeList"), "status"));
    }

    @Test
    public void appCalls() throws Exception {
        call(LoaderApp.getInstance().ui(), ok("{}"));
        assertEquals("1.1.1", param(take("POST", "/shua-zoo/app/open"), "appVersion"));

        // uploadTopicUser returns nothing to call, so its answer is set on body first. The request
        // carries the fixed values dragon and user, the first argument becomes event, and the
        // second is sent as a JSON body of the form {"message":...}.
        body = ok("null");
        ErrorLog.uploadTopicUser("login", "boom");
        RecordedRequest r = take("POST", "/bp/sls/forward/exception");
        assertEquals("dragon", param(r, "logStore"));
        assertEquals("user", param(r, "topic"));
        assertEquals("login", param(r, "event"));
        assertEquals("{\"message\":\"boom\"}", r.getBody().readUtf8());
    }

    @Test
    public void adCalls() throws Exception {
        List<?> conf = call(LoaderAd.getInstance().adConfig(), ok("[{}]"));
        assertEquals(1, conf.size());
        take("GET", "/bp/ad/config/all");

        // parent and child of the Credit feed the sign, and child is also sent as subtype.
        Credit credit = new Credit();
        credit.parent = 3;
        credit.child = 4;
        VmResultInt gold = call(LoaderAd.getInstance().doubleReward(credit, 50), ok("50"));
        assertEquals(50, (int) gold.result);
        RecordedRequest r = take("POST", "/dragon/ad/award/reportV2");
        assertEquals("50", param(r, "amount"));
        assertEquals("4", param(r, "subtype"));
        // The sign is the MD5 of a string concatenation read left to right: "42" + 1 + 1 + 50
        // gives "421150", then the salt, then "3" and "4" from the Credit. Reordering the terms
        // changes the expected hash.
        assertEquals(MD5Util.MD5("42" + 1 + 1 + 50 + "SIGN_SALT_PLACEHOLDER" + 3 + 4), param(r, "sign"));

        // Unlike the other calls, the answer is nested in ok twice, and result still holds the
        // inner string "ok".
        VmResultString look = call(LoaderAd.getInstance().lookVideoReport(), ok(ok("\"ok\"")));
        assertEquals("ok", look.result);
        // The lookVideo sign drops the amount and the Credit parts: it is the MD5 of "4211" plus
        // the salt. This path also has the doubled slash.
        assertEquals(MD5Util.MD5("42" + 1 + 1 + "SIGN_SALT_PLACEHOLDER"), param(take("GET", "//shua-zoo/ad/lookVideo"), "sign"));
        gold = call(LoaderAd.getInstance().comfortReward(), ok("10"));
        assertEquals(10, (int) gold.result);
        assertEquals("double", param(take("POST", "/dragon/ad/award/comfort"), "posName"));

        // adIds is the list's toString form, "[a1, a2]", and the call carries HApi's base key as
        // the base-key header.
        call(LoaderAd.getInstance().ad3rd(List.of("a1", "a2")), ok("{}"));
        r = take("POST", "/nap-api/ad/get3rdAdInfo");
        assertEquals(HApi.getBaseKey(), r.getHeader("base-key"));
        assertEquals("[a1, a2]", param(r, "adIds"));
        call(LoaderAd.getInstance().adSplash("s1"), ok("{}"));
        assertEquals("s1", param(take("POST", "/walk/ad/message"), "adId"));

        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 200);
        Point[] points = {new Point(1, 2), new Point(3, 4), new Point(5, 6), new Point(7, 8)};
        body = "{}";
        LoaderAd.getInstance().adApiClickTracks(List.of("http://127.0.0.1/c?d=__ADX__,__ADY__&u=__PUX__&s=__AW__x__AH__"), view, points);
        r = take("GET", "/c");
        assertEquals("/c?d=1,2&u=7&s=300x200", r.getPath());
        // Track requests carry the same user agent as the app's web views.
        assertEquals(HWebView.ua(), r.getHeader("User-Agent"));
        // The overload with a long array fills __DT__ and __UT__ from its two values, 5 and 9.
        LoaderAd.getInstance().adApiClickTracks(List.of("http://127.0.0.1/t?t=__DT__-__UT__"), view, points, new long[]{5, 9});
        assertEquals("/t?t=5-9", take("GET", "/t").getPath());
        // Exposure tracks get no points, so __ADX__ and __LAT__ become -999, while __AW__ still
        // comes from the view.
        LoaderAd.getInstance().adApiExposureTracks(List.of("http://127.0.0.1/e?d=__ADX__&w=__AW__&lat=__LAT__"), view);
        assertEquals("/e?d=-999&w=300&lat=-999", take("GET", "/e").getPath());
    }

    @Test
    public void taskCalls() throws Exception {
        // Answers quoted as "\"100\"" come back as the string 100, and plain numbers come back as
        // ints. getTaskReward posts to the signRemind path, and finishTaskV2 on a numeric answer
        // gives a VmDailyTask whose isSuccess is true.
        VmResultString s = call(LoaderTask.getInstance().getTaskReward(5), ok("\"100\""));
        assertEquals("100", s.result);
        assertEquals("5", param(take("POST", "/shua-zoo/task/common/signRemind"), "taskId"));
        VmResultInt i = call(LoaderTask.getInstance().finishTask("6"), ok("100"));
        assertEquals(100, (int) i.result);
        assertEquals("6", param(take("POST", "/shua-zoo/task/finish/daily"), "taskId"));
        VmDailyTask d = call(LoaderTask.getInstance().finishTaskV2("7"), ok("100"));
        assertTrue(d.isSuccess());
        assertEquals("7", param(take("POST", "/shua-zoo/task/finish/dailyV2"), "taskId"));
        call(LoaderTask.getInstance().getPPBNums("pbb"), ok("{}"));
        assertEquals("pbb", param(take("GET", "/shua-zoo/game/eventV2"), "type"));
        call(LoaderTask.getInstance().getReward(8), ok("\"100\""));
        assertEquals("8", param(take("POST", "/shua-zoo/task/receive/common"), "taskId"));
        i = call(LoaderTask.getInstance().luckyTaskFinish(9), ok("30"));
        assertEquals(30, (int) i.result);
        assertEquals("9", param(take("POST", "/shua-zoo/task/lucky/finish"), "taskId"));
    }

    @Test
    public void goldCalls() throws Exception {
        VmResultBoolean b = call(LoaderGold.getInstance().syncSystemMessage(3), ok("true"));
        assertTrue(b.result);
        assertEquals("3", param(take("GET", "/walk/task/open/systemMessage"), "type"));
        call(LoaderGold.getInstance().common(), ok("{}"));
        take("GET", "/shua-zoo/app/common");
        VmResultInt red = call(LoaderGold.getInstance().getNewUserAward(), ok("1000"));
        assertEquals(1000, (int) red.result);
        take("GET", "/shua-zoo/app/redBag");

        // One income answer serves both income and partnerIncome, which share VmIncome. The
        // asserts pick one field from each nested object to show how friendList, ladder, today,
        // bonusDragonSchedule, master and countDay are mapped.
        String income = ok("{\"friendList\":[{\"prenticeImg\":\"http://a/1.png\"}],\"validFriendNum\":1,"
                + "\"ladder\":{\"ladder\":2,\"money\":200000,\"multiply\":\"2\"},\"countDay\":{\"total\":150},"
                + "\"today\":{\"total\":150,\"prenticeMoney\":100,\"discipleMoney\":50},"
                + "\"bonusDragonSchedule\":{\"schedule\":75,\"prentice\":\"1人\",\"disciple\":\"0人\",\"other\":\"150\"},"
                + "\"master\":{\"id\":3,\"image\":\"http://a/3.png\",\"nick\":\"用户3\"}}");
        VmIncome vm = call(LoaderGold.getInstance().income(), income);
        take("GET", "/shua-zoo/earningsPage/pageDetail");
        assertEquals("http://a/1.png", vm.friendList.get(0).prenticeImg);
        assertEquals(200000, vm.ladder.money);
        assertEquals(100, vm.today.prenticeMoney);
        assertEquals("1人", vm.bonusDragonSchedule.prentice);
        assertEquals(3, vm.master.id);
        vm = call(LoaderGold.getInstance().partnerIncome(), income);
        assertEquals(150, vm.countDay.total);
        take("GET", "/shua-zoo/partner/earningsDetail");
        // incomeIndex sends its first argument as pageIndex.
        List<?> items = call(LoaderGold.getInstance().incomeIndex(2, 10), ok("[{}]"));
        assertEquals(1, items.size());
        assertEquals("2", param(take("GET", "/shua-zoo/earningsPage/contributeRecordList"), "pageIndex"));
    }

    @Test
    public void dropCalls() throws Exception {
        call(LoaderDrop.getInstance().getRankReward(), ok("{}"));
        take("GET", "/shua-zoo/rank/reward/win");
        VmResultInt i = call(LoaderDrop.getInstance().dropDouble(), ok("40"));
        assertEquals(40, (int) i.result);
        take("GET", "/shua-zoo/water/double/reward");
        call(LoaderDrop.getInstance().offlineIncome(), ok("12"));
        take("GET", "/shua-zoo/water/outline/income");
        VmResultString s = call(LoaderDrop.getInstance().exitAppNotify(), ok("\"再来\""));
        assertEquals("再来", s.result);
        take("GET", "/shua-zoo/quit/notice");
        call(LoaderDrop.getInstance().getDropRankList(), ok("{}"));
        take("GET", "/shua-zoo/rank/water/Message");
        // getMyDrops sends its long as lastTime, so 123L becomes "123".
        call(LoaderDrop.getInstance().getMyDrops(123L), ok("{}"));
        assertEquals("123", param(take("GET", "/shua-zoo/user/water/details"), "lastTime"));
    }

    @Test
    public void wheelAndScratchCalls() throws Exception {
        call(LoaderWheel.getInstance().getWheelData(), ok("{}"));
        take("POST", "/shua-zoo/turn/data");
        call(LoaderWheel.getInstance().beginWheelReward(), ok("{}"));
        take("POST", "/shua-zoo/turn/get/reward");
        // wheelGetReward's argument goes out as type; the wheel calls are posts, while the scratch
        // calls below are gets.
        call(LoaderWheel.getInstance().wheelGetReward(2), ok("{}"));
        assertEquals("2", param(take("POST", "/shua-zoo/turn/add/reward"), "type"));

        call(LoadScratch.getInstance().getCardInfo(), ok("{}"));
        take("GET", "/shua-zoo/card/info");
        VmResultInt i = call(LoadScratch.getInstance().getReward(), ok("60"));
        assertEquals(60, (int) i.result);
        take("GET", "/shua-zoo/receive/card/reward");
        call(LoadScratch.getInstance().getRewardFail(), ok("\"ok\""));
        take("GET", "/shua-zoo/scratch/card/up");
    }

    @Test
    public void creditAndLuckyCalls() throws Exception {
        call(LoaderCredit.getInstance().getDecList(5L), ok("{}"));
        assertEquals("5", param(take("GET", "/shua-zoo/user/getDecList"), "lastTime"));
        call(LoaderCredit.getInstance().getRateList(6L), ok("{}"));
        assertEquals("6", param(take("GET", "/shua-zoo/user/getRateList"), "lastTime"));
        call(LoaderCredit.getInstance().getTickets(), ok("{}"));
        take("GET", "/shua-zoo/user/rateDetail");
        // exchangeTicket gives the raw BaseResponse, so only isSuccess is checked, and its
        // argument is sent as id.
        BaseResponse<?> ex = call(LoaderCredit.getInstance().exchangeTicket("k1"), ok("true"));
        assertTrue(ex.isSuccess());
        assertEquals("k1", param(take("POST", "/shua-zoo/user/exchangeTicket"), "id"));

        call(LoaderLucky.getInstance().luckyIndex(), ok("{}"));
        take("POST", "/shua-zoo/lucky/feed");
        // luckyMessage sends its boolean as scanVideo, with true becoming "1", and its third
        // argument as num.
        call(LoaderLucky.getInstance().luckyMessage(2, true, 3), ok("{}"));
        RecordedRequest r = take("POST", "/shua-zoo/lucky/award/message");
        assertEquals("1", param(r, "scanVideo"));
        assertEquals("3", param(r, "num"));
        // luckyReward's first argument is sent as index.
        VmResultInt i = call(LoaderLucky.getInstance().luckyReward(4, 1), ok("80"));
        assertEquals(80, (int) i.result);
        assertEquals("4", param(take("POST", "/shua-zoo/lucky/get/reward"), "index"));
    }

    @Test
    public void farmAndInviteCalls() throws Exception {
        // checkAppVersion is a GET on the single-slash path, unlike checkVersion's POST on the
        // doubled one; force -1 maps straight into the model.
        VmCheckVersion v = call(LoaderFarm.getInstance().checkAppVersion(), ok("{\"force\":-1}"));
        assertEquals(-1, v.force);
        take("GET", "/shua-zoo/version/check");
        assertTrue(call(LoaderFarm.getInstance().getAccountInfo(), ok("{}")) instanceof VmAccountInfo);
        take("GET", "/shua-zoo/user/message");
        VmResultString s = call(LoaderFarm.getInstance().getBusinessFinish(11), ok("\"100\""));
        assertEquals("100", s.result);
        assertEquals("11", param(take("GET", "/shua-zoo/task/business/finish"), "taskId"));
        call(LoaderFarm.getInstance().getShareUrl(), ok("{}"));
        take("GET", "/shua-zoo/invite/shareUrl");

        // invite takes the path itself, without a leading slash, and the request still lands on
        // /shua-zoo/friend/boundFriend with the id as masterId. getMasterInfo sends the same id to
        // submitBound.
        VmResultBoolean b = call(LoaderInvite.getInstance().invite("shua-zoo/friend/boundFriend", "9"), ok("true"));
        assertTrue(b.result);
        assertEquals("9", param(take("GET", "/shua-zoo/friend/boundFriend"), "masterId"));
        call(LoaderInvite.getInstance().getMasterInfo("9"), ok("{}"));
        assertEquals("9", param(take("GET", "/shua-zoo/friend/submitBound"), "masterId"));
        call(LoaderInvite.getInstance().invitePage(), ok("{}"));
        take("GET", "/shua-zoo/friend/invitePage");
    }

    /**
     * news counts its requests in the "request_news_times" preference: one call in a fresh test
     * takes it from the default 0 to 1. The request goes to the test-nap host with the base-key
     * header, the typeId argument and the user id 42.
     */
    @Test
    public void newsCountsItsRequests() throws Exception {
        List<?> news = call(LoaderNews.getInstance().news("t1"), ok("[{},{}]"));
        assertEquals(2, news.size());
        RecordedRequest r = take("POST", "/nap-api/api/news/");
        assertEquals("test-nap.test.example", r.getHeader("Host"));
        assertEquals(HApi.getBaseKey(), r.getHeader("base-key"));
        assertEquals("t1", param(r, "typeId"));
        assertEquals("42", param(r, "userId"));
        assertEquals(1, Pref.getInt("request_news_times", 0));
    }

    @Test
    public void shareAndZooCalls() throws Exception {
        // getShare yields the plain URL string, not a wrapper model.
        String url = call(LoaderShare.getInstance().getShare(), ok("\"http://share/1\""));
        assertEquals("http://share/1", url);
        take("GET", "/shua-zoo/conf/url");
        VmResultInt feed = call(LoaderZoo.getInstance().rewardFeed(), ok("20"));
        assertEquals(20, (int) feed.result);
        take("GET", "/shua-zoo/fodder/outside");
        VmResultString s = call(LoaderZoo.getInstance().getCommonReward(), ok("\"100\""));
        assertEquals("100", s.result);
        take("GET", "/shua-zoo/task/receive/common");
    }
}
