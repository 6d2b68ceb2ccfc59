/*
 * Holds the command names shared with the web page. JsBridgeData.action switches on the Func
 * values, so each value must match the page's func string exactly, including letter case and
 * separators.
 */
package com.eltadex.happyfarm.support_tech.browser.js;

import com.android.base.proguard.Keep;

/**
 * ------------------------------------<br>
 * 提供与H5交互数据的接口文件
 * <br>------------------------------------
 */
public class JsData implements Keep {
    //以下是 js交互协议 func 常量
    public static class Func {
        public static final String WATER_NOT_ENOUGH = "waterNotEnough";  //水滴不足
        public static final String QUICK_BUY_ADD_PBB = "quickBuyAddPpb";
        public static final String HAS_IMPROVE_INSTALL = "hasImproveInstall"; //是否有下载类型广告任务
        /**
         * Uses underscores while its neighbours use camel case. The page must send this exact
         * form.
         */
        public static final String ADD_BLESS_OVERLAY = "add_bless_overlay";   //加载系统插屏广告
        public static final String SPEED_INCOME_AD = "speedIncomeAd";           //拓客激励弹窗
        public static final String QUICK_BUY_VIDEO_AD = "quickBuyVideoAd";
        /**
         * This value and videoAdCallback reach the same branch, where posId and posName choose the
         * ad slot.
         */
        public static final String VIDEO_AD = "videoAd";                        //播放视频广告
        public static final String VIDEO_AD_CALLBACK = "videoAdCallback";       //视频广告播放回调
        /**
         * Hyphenated, so the page must send open-web exactly as written.
         */
        public static final String OPEN_WEB = "open-web";                       //打开新的网页
        public static final String OPEN_WEB_NO_ACTIONBAR = "open-web-no-actionbar";   //打开新的网页没有ActionBar
        public static final String SHOWREWARDVIDEO = "showRewardVideo";         //播放激励视频广告
        public static final String NATIVE_SIGN = "nativeSign";                  //加载完插屏，点击签到
        /**
         * Starts the calendar-permission and task-reward flow. It replies "true" or "false" rather
         * than "success".
         */
        public static final String OPEN_SIGN = "open-sign";                     //打开签到
        public static final String OPEN_TASK_WEB = "open_task_web";             //打开任务页面
        public static final String VIDEO_TASK = "videoTask";                    //播放视频广告
        public static final String WECHAT_LOGIN = "wechatlogin";                //登陆

        public static final String AD_PAOPAO_REWARD = "adPaoPaoReward";                    //广告气泡奖励
        public static final String VIDEO_PAOPAO_REWARD = "videoPaoPaoReward";                    //广告气泡奖励

        /**
         * The constant name is lower camel case, but only the string value matters to the page.
         */
        public static final String popAdNoCD = "popAdNoCD";       //弹窗广告

        /**
         * This value and getcommon reach the same feed-overlay branch.
         */
        public static final String GET_FEED = "getFeed"; //弹出饲料插屏
        public static final String GET_COMMON = "getcommon"; //弹出饲料插屏

        public static final String TASK_COMPLETE = "taskComplete";

        public static final String GOTO_PROFILE = "goto_profile"; //进入个人中心
        public static final String GOTO_RANK = "goto_rank"; //进入排行榜
        public static final String GOTO_INVITEFRIENDS = "goto_inviteFriends"; //进入拓客频道
        public static final String GOTO_GUAGUAKA = "goto_guaguaka"; //进入刮刮乐
        public static final String GOTO_DAZHUANPAN = "goto_dazhuanpan"; //进入大转盘
        public static final String GOTO_WAIMAIDAOLE = "goto_waimaidaole";

        public static final String callH5UpdateHomeUI = "callH5UpdateHomeUI";
        public static final String SHOW_STATIC_AD = "goto_staticAd";
        public static final String CLICKSECOD = "clickSecond";
        public static final String TASK_OVERLAY_COMPLETE = "taskOverlayComplete";
        public static final String READ_COMPLETE = "readComplete";
        public static final String CALL_SHARE = "callShareChannel";
        /**
         * Closes the host screen and sends no reply.
         */
        public static final String closeCurPage = "closeCurPage";
        public static final String webReload = "webReload";
        public static final String webLeave = "webLeave";
    }

    //以下是 data 参数
    public static class Param {

    }
}
