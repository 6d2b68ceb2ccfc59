package com.eltadex.happyfarm.manager.helper;

import android.os.Build;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.utils.Arr;
import com.android.base.utils.Call;
import com.android.base.utils.FragmentUtils;
import com.android.base.utils.Str;
import com.coohua.adsdkgroup.AdSDK;
import com.coohua.adsdkgroup.helper.HSettings;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.controller.page.ComputeAbilityPage;
import com.eltadex.happyfarm.controller.page.InviteFriendsPage;
import com.eltadex.happyfarm.controller.task.BrowserReadTask;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.DropOrder;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.farm.fragment.LuckWheel;
import com.eltadex.happyfarm.farm.fragment.ScratchCard;
import com.eltadex.happyfarm.farm.utils.ClickUtils;
import com.eltadex.happyfarm.remote.base.EmptyObserver;
import com.eltadex.happyfarm.remote.loader.LoaderGold;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;
import com.eltadex.happyfarm.support_tech.browser.BrowserNoActionBar;
import com.eltadex.happyfarm.support_tech.browser.BrowserTaskManor;
import com.eltadex.happyfarm.utils.NotificationUtils;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;
import com.eltadex.happyfarm.views.overlay.common.OverlayBindMaster;
import com.eltadex.happyfarm.views.overlay.common.OverlayFarmBindMaster;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 描述：契约转换
 */
public class HDeepLink {

    public static final String GO_HOME = "ne://go-home";
    public static final String OPEN_WEB = "ne://open-web";
    public static final String LOGIN = "ne://login";
    public static final String INVITE_CODE = "ne://invite-code";
    public static final String INVITE_PAGE = "ne://invite-page";
    public static final String COMPUTE_ABILITY = "ne://my-calculature";
    public static final String TAB_TASK = "ne://tab_task";
    public static final String TAB_LUCKY = "ne://tab_lucky";
    public static final String TAB_ME = "ne://tab_me";
    public static final String NOTIFICATION_TASK = "ne://notification_task";
    public static final String READ_TASK = "ne://read_task";
    public static final String GO_CARD = "ne://go-card";
    public static final String GO_WHEEL = "ne://go-wheel";
    public static final String BATTERY_TASK = "ne://battery_task";
    public static final String REWARD_VIDEO = "ne://reward_video";
    public static final String GO_RANK = "ne://go-rank";
    public static final String SETTING_WHITELIST = "ne://setting-whitelist";
    public static final String OPEN_60_TASKS = "ne://open60sTasks";
    /**
     * This has the same string as LOGIN, so it is handled by the LOGIN case.
     */
    public static final String FARM_LOGIN = "ne://login";
    public static final String OPEN_WEB_NO_ACTIONBAR = "ne://open-web-no-actionbar";
    public static final String CHECK_APP_TASK = "ne://check_app_task";
    public static final String OPEN_IMPROVE_INSTALL = "ne://openImproveInstall";
    public static final String TO_TASK = "ne://totask";
    public static final String GO_COMMON = "ne://gocommon";

    /**
     * 跳转到应用
     *
     * @param fragment
     * @param url
     * @param keepPage 是否保持当前的fragment
     */
    public static boolean jump(BaseFragment fragment, String url, boolean keepPage) {
        // 要原生才行
        if (Str.empty(url) || fragment == null) {
            return false;
        }

        // parse fills this map. A repeated key keeps its last value, and a parameter without '='
        // is absent.
        HashMap<String, String> paramHashMap = new HashMap<>();
        String baseUrl = parse(url, paramHashMap);
        switch (baseUrl) {
            case TAB_TASK: {
                // keepPage is consulted only by the three tab cases; GO_HOME always closes the
                // fragment.
                if (!keepPage) {
                    fragment.close();
                }
                // 任务大厅
                HEventBus.postOpenTaskHall();
            }
            return true;

            case TAB_LUCKY: {
                if (!keepPage) {
                    fragment.close();
                }
                // 抽抽乐
                HEventBus.postOpenLucky();
            }
            return true;

            case TAB_ME: {
                if (!keepPage) {
                    fragment.close();
                }
                // 我的
                HEventBus.postOpenMe();
            }
            return true;

            case OPEN_WEB: {
                // web页面
                String openWebUrl = getCompleteUrl(paramHashMap.get("url"));
                fragment.open(BrowserManor.nevv(openWebUrl));
            }
            return true;
            case OPEN_WEB_NO_ACTIONBAR: {
                // web页面
                String openWebUrl = getCompleteUrl(paramHashMap.get("url"));
                fragment.open(BrowserNoActionBar.nevv(openWebUrl));
            }
            return true;

            case GO_HOME: {
                fragment.close();
                // 首页
                HEventBus.postOpenHome();
            }
            return true;

            case LOGIN: {
                // The whole back stack is closed before the login page is opened, so it becomes
                // the only page.
                fragment.navigator().closeAll();
                // 验证后登录  登录 走流水触发
                fragment.open(Login.nevv(false));
            }
            return true;

            case INVITE_CODE: {
                OverlayBindMaster.showInsertInviteCode(fragment, null);
            }
            return true;

            case INVITE_PAGE: {
                // 邀请好友 页面
                fragment.open(InviteFriendsPage.nevv());
            }
            return true;

            case COMPUTE_ABILITY: {
                // 计算能力
                fragment.open(ComputeAbilityPage.nevv());
            }
            return true;

            case NOTIFICATION_TASK: {
                // The callback opens the notification settings and sets a flag on HomeTask; other
                // fragments get only the settings screen. The trailing 1 is passed through to the
                // overlay.
                HOverlay.showNotificationTaskOverlay(fragment, () -> {
                    NotificationUtils.openNotification(fragment.activity());
                    if (fragment instanceof HomeTask) {
                        ((HomeTask) fragment).isTaskNotificationJump = true;
                    }
                }, 1);

            }
            return true;

            case BATTERY_TASK: {
                // Only on API levels above M, and only when the battery permission is not yet
                // open. The flag is set only if opening the settings screen reported success.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !HBattary.isOpenBatteryPermisstion(fragment.activity())) {
                    boolean isSuccess = HBattary.openBattarOp(fragment.activity());
                    if (isSuccess && fragment instanceof HomeTask) {
                        ((HomeTask) fragment).isBatteryJump = true;
                    }
                }
            }
            return true;

            case REWARD_VIDEO: {
                try {
                    String taskId = paramHashMap.get("taskId");
                    String isDiamond = paramHashMap.get("isDiamond");
                    // A missing or non-numeric isDiamond makes parseInt throw. The catch below
                    // then shows the exception message in a toast, and the case still returns
                    // true.
                    if (taskId != null && !taskId.isEmpty() && fragment instanceof HomeTask) {
                        ((HomeTask) fragment).playRewardVideo(taskId, Integer.parseInt(isDiamond));
                    }
                } catch (Exception e) {
                    Toast.show("出现异常啦，稍后再试吧！" + e.getMessage());
                    e.printStackTrace();
                }
            }
            return true;

            case SETTING_WHITELIST: {
                try {
                    String id = paramHashMap.get("taskId");
                    // A missing or non-numeric taskId throws inside the try and is only printed.
                    // The sync and reload run right away only when whiteListMatters returns an
                    // empty array; the listener passed to it posts the same sync.
                    if (Integer.parseInt(id) > 0 && fragment instanceof HomeTask
                            && Arr.empty(IntentWrapper.whiteListMatters(fragment.activity(),
                            new WeakReference<>((IntentWrapper.OnWrapperClickListener) () -> {
                                // 调用接口告诉服务器完成了
                                LoaderGold.getInstance().syncSystemMessage(3).subscribe(new EmptyObserver());
                            })))) {
                        LoaderGold.getInstance().syncSystemMessage(3).subscribe(new EmptyObserver());
                        ((HomeTask) fragment).reload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;

            case OPEN_60_TASKS: {
                AdSDK.instance().startReadTask(fragment.activity(), paramHashMap.get("url"), null);
            }
            return true;

            case CHECK_APP_TASK: {
                // The id is parsed before the overlay is shown, so the callback captures a plain
                // int that is stored on HomeTask after usage-stats access is requested.
                int taskId = Integer.parseInt(paramHashMap.get("taskId"));
                HOverlay.showCheckAppTaskOverlay(fragment, () -> {
                    HSettings.startUsageStats();
                    if (fragment instanceof HomeTask) {
                        ((HomeTask) fragment).checkAppTaskId = taskId;
                    }
                });
            }
            return true;

            case OPEN_IMPROVE_INSTALL: {
                AdSDK.instance().startDownLoadAdTask(fragment.activity());
            }
            return true;

            case GO_RANK: {
                fragment.open(DropOrder.nevv());
            }
            return true;

            case GO_CARD: {
                fragment.open(ScratchCard.nevv());
            }
            return true;

            case GO_WHEEL: {
                // The wheel is shown only when isFastClick() returns true. Otherwise the link
                // still counts as handled.
                if (!ClickUtils.isFastClick()) {
                    return true;
                }
                if (fragment instanceof HomeFarm) {
                    ((HomeFarm) fragment).showWheelWindow();
                }
            }
            return true;

            case TO_TASK: {
                String taskUrl = paramHashMap.get("url");
                String timeString = paramHashMap.get("time");
                String taskId = paramHashMap.get("taskId");
                String rewardMin = paramHashMap.get("rewardMin");
                // Any of the four parameters being null or empty makes jump return false.
                // jumpNativeOrBrowser then opens the whole link in the browser.
                boolean notExist = taskId == null || taskId.isEmpty()|| rewardMin == null || rewardMin.isEmpty() || timeString == null || timeString.isEmpty() || taskUrl == null || taskUrl.isEmpty();
                if (notExist) {
                    return false;
                }
                BrowserReadTask readTask = BrowserReadTask.nevv(fragment, taskUrl, Integer.parseInt(timeString), Integer.parseInt(taskId), Integer.parseInt(rewardMin), Integer.parseInt(rewardMin));
                if("1".equals("1")){
                    MainActivity.open(readTask);
                }else if("0".equals("1")){
                    HDeepLinkHandler.abt.getInstance().outerReadTask(fragment, taskUrl, timeString, Integer.parseInt(taskId));
                }

            }
            return true;

            case GO_COMMON: {
                // type selects an action through an int code. For example, "1_4" maps to 3 and
                // opens LuckWheel, and "1_7" maps to 2 and opens ScratchCard. An unlisted type
                // leaves -1, so nothing runs but true is still returned.
                String type= paramHashMap.get("type");
                int v = -1;
                switch (type){
                    case "1_3":
                        v=0;
                        break;
                    case "1_4":
                        v=3;
                        break;
                    case "1_5":
                        v=4;
                        break;
                    case "1_6":
                        v=1;
                        break;
                    case "1_7":
                        v=2;
                        break;
                }
                switch (v) {
                    case 0:
                    // "1_3" and "1_6" both only close the page, and only when it is a
                    // BrowserTaskManor.
                    case 1: {
                        if (fragment instanceof BrowserTaskManor) {
                            fragment.close();
                        }
                        break;
                    }
                    case 2: {
                        fragment.open(ScratchCard.nevv());
                        break;
                    }
                    case 3: {
                        fragment.open(LuckWheel.nevv());
                        break;
                    }
                    case 4: {
                        // After an invite code is entered, the callback reloads the caller's web
                        // view.
                        OverlayFarmBindMaster.showInsertInviteCode(fragment, new Call() {
                            @Override
                            public void back() {
                                ((BrowserTaskManor)fragment).reLoadWebView();
                            }
                        });
                        break;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 方法描述：是否跳转到原生页面
     *
     * @param fragment
     * @param url
     */
    public static void jumpNativeOrBrowser(BaseFragment fragment, String url, boolean keepPage) {
        // Invalid fragments are ignored, so neither native navigation nor the browser fallback
        // runs.
        if (!FragmentUtils.isValid(fragment)) {
            return;
        }
        boolean success = jump(fragment, url, keepPage);
        if (!success) {
            // The fallback uses the full original link, query string included.
            String openWebUrl = getCompleteUrl(url);
            fragment.open(BrowserManor.nevv(openWebUrl));
        }
    }

    private static String getCompleteUrl(String url) {
        // The two HUrlApp builders are chosen by scheme: http(s) links go to withDefault and
        // everything else to withDefaultForShort.
        return isHttp(url) ? HUrlApp.withDefault(url) : HUrlApp.withDefaultForShort(url);
    }

    /**
     * 检查的协议是否为http的
     *
     * @param url
     * @return
     */
    public static boolean isHttp(String url) {
        if (Str.empty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            return true;
        }
        return false;
    }

    public static boolean isNe(String url) {
        // Unlike isHttp, this check is case-sensitive.
        return url != null && url.startsWith("ne://");
    }

    public static String parse(String url, HashMap<String, String> map) {
        String baseUrl = url;
        // A link without '?' is returned unchanged and leaves the map untouched. The text after
        // the first '?' is split on '&' into parameters.
        if (url.contains("?")) {
            baseUrl = url.substring(0, url.indexOf("?"));
            String paramUrl = url.substring(url.indexOf("?") + 1, url.length());
            if (paramUrl.contains("&")) {
                String[] paramsArray = paramUrl.split("&");
                for (String param : paramsArray) {
                    parseParam(param, map);
                }
            } else {
                parseParam(paramUrl, map);
            }
        }
        return baseUrl;
    }

    private static void parseParam(String param, HashMap<String, String> map) {
        // The limit of 2 keeps any later '=' in the value. For example, "a=b=c" gives key "a" with
        // value "b=c".
        String[] arr = param.split("=", 2);
        try {
            if (arr.length > 1) {
                // The one-argument decode uses the platform default charset, turns '+' into a
                // space, and throws on a '%' not followed by two hex digits.
                map.put(arr[0], URLDecoder.decode(arr[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try{
                 // The retry escapes each stray '%' as "%25" before decoding. For example,
                 // "50%off" fails the first decode because "of" is not hex, becomes "50%25off",
                 // and decodes to "50%off". If this also fails, the parameter is dropped.
                 map.put(arr[0], URLDecoder.decode(arr[1].replaceAll("%(?![0-9a-fA-F]{2})", "%25")));
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }

    }

}
