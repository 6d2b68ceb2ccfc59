/*
 * Decodes a JSON message from the embedded web page into a command name (func) plus a string-keyed
 * parameter map, and dispatches it in action to native screens, reward-video loads and reward
 * overlays. toModel builds the object with Gson, put fills the lazily created map, and action
 * reads that map through getParam. Most replies reach the page through the CallBackFunction as
 * "success" or "error", but the calendar and install checks answer "true" or "false" and the
 * no-countdown overlay answers "close". Many branches reply only later, from ad, overlay or
 * network callbacks, and some never reply.
 */
package com.eltadex.happyfarm.support_tech.browser.js;

import android.text.TextUtils;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Json;
import com.android.base.helper.Log;
import com.android.base.helper.Toast;
import com.android.base.jsbridge.CallBackFunction;
import com.android.base.net.exception.ApiException;
import com.android.base.permission.HPermission;
import com.android.base.permission.OnRequestPermission;
import com.android.base.proguard.Keep;
import com.android.base.utils.Call;
import com.android.base.utils.Str;
import com.coohua.adsdkgroup.AdSDK;
import com.eltadex.happyfarm.controller.homes.HomeGame;
import com.eltadex.happyfarm.controller.homes.HomeIncome;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.dialog.OverlayFeedAd;
import com.eltadex.happyfarm.farm.dialog.OverlayGoldAd;
import com.eltadex.happyfarm.farm.dialog.OverlayHappyGetAd;
import com.eltadex.happyfarm.farm.dialog.OverlayZooAd;
import com.eltadex.happyfarm.farm.dialog.OverlayZooVideoAd;
import com.eltadex.happyfarm.farm.fragment.DropOrder;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.farm.fragment.HomeProfile;
import com.eltadex.happyfarm.farm.fragment.ScratchCard;
import com.eltadex.happyfarm.farm.utils.AdPosId;
import com.eltadex.happyfarm.farm.utils.ClickUtils;
import com.eltadex.happyfarm.manager.helper.HCalendar;
import com.eltadex.happyfarm.manager.helper.HShare;
import com.eltadex.happyfarm.manager.helper.hit.HHit;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderTask;
import com.eltadex.happyfarm.remote.loader.LoaderZoo;
import com.eltadex.happyfarm.remote.model.ErrorLog;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;
import com.eltadex.happyfarm.support_buss.ad.base.AdVideo;
import com.eltadex.happyfarm.support_buss.ad.interfaces.IRewardVideo;
import com.eltadex.happyfarm.support_buss.ad.utils.AdReportUtil;
import com.eltadex.happyfarm.support_buss.ad.utils.Pos;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;
import com.eltadex.happyfarm.support_tech.browser.BrowserNoActionBar;
import com.eltadex.happyfarm.support_tech.browser.BrowserTaskManor;
import com.eltadex.happyfarm.utils.AdClickUtils;
import com.eltadex.happyfarm.views.overlay.ad.double_system_overlay.OverlayAd;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.BlessIsNotEnoughConfig;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.FloatTreasureBoxConfig;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.HourBlessConfig;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.IGameOverlayStrategy;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.OfflineConfig;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.OverlayGameSystemPro;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.SpeedIncomeConfig;
import com.eltadex.happyfarm.views.overlay.ad.game_system_overlay.TreasureBoxConfig;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeData implements Keep {

    /**
     * Command name. action compares it with the JsData.Func constants, and because the switch has
     * no default, a value matching none of them does nothing.
     */
    public String  func;
    public String  path;

    /**
     * Parameters keyed by name. action reads each one it uses through getParam and casts it to
     * String, so the page sends numbers as quoted text such as "30". The map stays null until the
     * first put or until a parsed message contains params.
     */
    private Map<String, Object> params;

    /**
     * Runs the command named by func against the host fragment. It returns at once when func is
     * empty. Parameters are taken from this object's own map.
     */
    public <F extends BaseFragment> void action(final F fragment, final CallBackFunction callback, JsBridgeData data) {
        if (Str.empty(func)) return;

        switch (func) {
            case JsData.Func.WECHAT_LOGIN:
                // Opens the login screen. The page reloads with the logged-in URL only when the
                // screen closes with an ok result and the host is a BrowserManor.
                fragment.open(Login.nevv().onCloseCall(result -> {
                    if (result.isOk() && fragment instanceof BrowserManor) {
                        ((BrowserManor) fragment).loginToChangeUrlReload();
                    }
                }));
                break;
            case JsData.Func.OPEN_WEB:
                // The url param goes straight to the new screen. The three open branches differ
                // only in which browser screen hosts the page.
                fragment.open(BrowserManor.nevv((String) getParam("url")));
                break;
            case JsData.Func.OPEN_WEB_NO_ACTIONBAR:
                fragment.open(BrowserNoActionBar.nevv((String) getParam("url")));
                break;
            case JsData.Func.OPEN_TASK_WEB:
                fragment.open(BrowserTaskManor.nevv((String) getParam("url")));
                break;
            case JsData.Func.GOTO_PROFILE:
                fragment.open(HomeProfile.nevv());
                break;
            case JsData.Func.GOTO_RANK:
                fragment.open(DropOrder.nevv());
                break;
            case JsData.Func.GOTO_INVITEFRIENDS:
                fragment.open(HomeIncome.nevv());
                break;
            case JsData.Func.GOTO_GUAGUAKA:
                fragment.open(ScratchCard.nevv());
                break;
            case JsData.Func.GOTO_DAZHUANPAN:
                // Acts only when ClickUtils.isFastClick returns true and the host is HomeFarm.
                // Otherwise the command is dropped with no reply.
                if (ClickUtils.isFastClick() && fragment instanceof HomeFarm) {
                    ((HomeFarm) fragment).showWheelWindow();
                }
                break;
            case JsData.Func.GOTO_WAIMAIDAOLE:
                HHit.appPageView("外卖到了领取弹窗");
                String fodders = (String) getParam("fodders");
                String leftTimes = (String) getParam("leftTimes");
                // The flow has three steps: a video overlay offering the fodders amount, then,
                // after its callback, the rewardFeed request, then a second overlay. The page
                // hears success only after that second overlay calls back. Both fodders and
                // leftTimes must be numeric text.
                OverlayZooVideoAd.show(fragment, Integer.parseInt(fodders), "", 1, Integer.parseInt(leftTimes), new Call() {
                    @Override
                    public void back() {
                        //视频加载完成，开始调用http进行领取。
                        LoaderZoo.getInstance().rewardFeed().subscribe(new ResponseObserver<VmResultInt>(fragment.getDisposable()) {
                            @Override
                            public void onSuccess(final VmResultInt vri) {
                                HHit.appClick("外卖到了", "领取");
                                // Shows the amount the server returned in vri.result, not the
                                // fodders value the page sent. For example, if the page sends "30"
                                // and the server grants 20, the overlay shows 20.
                                OverlayZooAd.show(fragment, vri.result, "", 0, Integer.parseInt(leftTimes), new Call() {
                                    @Override
                                    public void back() {
                                        callback.onCallBack("success");
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case JsData.Func.SHOWREWARDVIDEO:  //播放激励视频

                // The reward video loads only when AdClickUtils.isFastClick returns true. A
                // finished video answers success and a load error answers error.
                if (AdClickUtils.isFastClick()) {
                    AdVideo.with(fragment, "看视频赚任务", 0, new IRewardVideo() {
                                @Override
                                public void videoComplete() {
                                    callback.onCallBack("success");
                                }
                            }, AdPosId.VIDEO_TASK)
                            .errorCall(error -> callback.onCallBack("error"))
                            .load();
                }
                break;
            case JsData.Func.NATIVE_SIGN: /*加载完插屏，点击签到*/
                try {
                    // The feed value must be numeric text. A parse failure is caught and printed,
                    // and the page then gets no reply.
                    OverlayFeedAd.show(fragment, Integer.parseInt((String) getParam("feed")), "签到", 1, new Call() {
                        @Override
                        public void back() {
                            callback.onCallBack("success");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case JsData.Func.OPEN_SIGN: //打开签到
                // taskId is read before the permission prompt so that the inner callbacks can
                // capture it.
                String taskId = (String) getParam("taskId");
                HPermission.checkCalender(fragment.activity(), new OnRequestPermission() {
                    @Override
                    public void onGranted() {
                        // Adds the check-in calendar event only if it is absent, then claims the
                        // task reward. If the claim fails, the event is removed again, so the
                        // calendar never keeps a reminder for an unclaimed reward.
                        if (!HCalendar.isAddedEvent(HCalendar.ID_CHECK_IN)) {
                            HCalendar.addEventCheckIn();

                            // 调用接口
                            LoaderTask.getInstance().getTaskReward(Integer.valueOf(taskId)).subscribe(new ResponseObserver<VmResultString>(null) {
                                @Override
                                public void onSuccess(VmResultString r) {
                                    if (fragment instanceof BrowserTaskManor) {
                                        ((BrowserTaskManor) fragment).reLoadWebView();
                                    }
                                    callback.onCallBack("true");
                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    super.onFailure(e);
                                    HCalendar.removeEvent(HCalendar.ID_CHECK_IN);
                                    callback.onCallBack("false");
                                }
                            });
                        } else {
                            // When the event already exists, this branch removes it and answers
                            // false. Repeated calls therefore alternate between adding and
                            // removing the reminder.
                            HCalendar.removeEvent(HCalendar.ID_CHECK_IN);
                            callback.onCallBack("false");
                        }
                    }

                    @Override
                    public void onDenied(boolean once, boolean never) {
                        // Only when both flags are false does the user see a toast and get sent to
                        // settings, with this same listener passed along. Other denials end
                        // without a reply to the page.
                        if (!once && !never) {
                            Toast.show("请在设置中打开淘新闻日历的权限后再添加日程");
                            HPermission.startSettings(fragment.activity(), 3002, this);
                        }
                    }
                });
                break;
            case JsData.Func.HAS_IMPROVE_INSTALL: //APP 是否有下载类任务
                // Answers at once with "true" or "false", taken from the ad SDK's download-task
                // check.
                callback.onCallBack(AdSDK.instance().hasDownLoadAdTask() ? "true" : "false");
                break;
            case JsData.Func.ADD_BLESS_OVERLAY: //加载系统插屏广告
                String totalValue = (String) getParam("addBlessValue");
                String addTime = (String) getParam("leftTimes");
                String type = (String) getParam("elementUri");
                String assetsType = (String) getParam("assetsType");
                String inviteTicket = (String) getParam("inviteTicket");
                try {
                    // assetsType chooses the strategy: 1 gives BlessIsNotEnoughConfig, 2
                    // TreasureBoxConfig, 3 OfflineConfig, 4 HourBlessConfig and 6
                    // FloatTreasureBoxConfig. Any other value, including 5, leaves it null, which
                    // leads to a toast and an early return with no reply.
                    IGameOverlayStrategy strategy = null;
                    if (Integer.parseInt(assetsType) == 1) {
                        strategy = new BlessIsNotEnoughConfig();
                    } else if (Integer.parseInt(assetsType) == 2) {
                        strategy = new TreasureBoxConfig();
                    } else if (Integer.parseInt(assetsType) == 3) {
                        strategy = new OfflineConfig();
                    } else if (Integer.parseInt(assetsType) == 4) {
                        strategy = new HourBlessConfig();
                    } else if (Integer.parseInt(assetsType) == 6) {
                        strategy = new FloatTreasureBoxConfig();
                    }
                    if (strategy == null) {
                        Toast.show("出了点问题，稍后再试吧~");
                        return;
                    }
                    OverlayGameSystemPro.show(fragment, totalValue, addTime, type, Integer.parseInt(inviteTicket), strategy, () -> callback.onCallBack("success"));
                } catch (Exception e) {
                    // Reached on any exception, such as non-numeric assetsType or inviteTicket
                    // text. It shows a retry toast and sends no reply.
                    Toast.show("出了点问题，请再试一次吧~");
                }
                break;
            case JsData.Func.QUICK_BUY_ADD_PBB:
                String gold = (String) getParam("gold");
                String type1 = (String) getParam("type");
                String ppb = (String) getParam("ppb");
                ((HomeGame) fragment).showAdWithGold(fragment, gold, ppb, type1);
                break;
            case JsData.Func.QUICK_BUY_VIDEO_AD: //加载激励视频广告
                String videoLeftCount = (String) getParam("leftTimes"); //当天剩余观看视频次数
                // leftTimes is the remaining daily video count. A value of 0 or less shows a toast
                // and returns with no reply, while an empty value lets the video load. For
                // example, "0" stops here and "3" proceeds.
                if (!Str.empty(videoLeftCount) && Integer.parseInt(videoLeftCount) <= 0) {
                    Toast.show("视频次数已用完，每天20:00更新视频次数~");
                    return;
                }

                AdVideo.with(fragment, "首页", 0, new IRewardVideo() {
                            @Override
                            public void videoComplete() {
                                callback.onCallBack("success");
                                // The view is reported only after the page has been told success.
                                AdReportUtil.reportLookVideo();
                            }
                        }, Pos.VIDEO_TASK_VIDEO_BLESS_EMPTY)
                        .errorCall(error -> {
                            Toast.show("视频溜走了，请稍后再试！");
                            callback.onCallBack("error");
                        })
                        .setTimeIllegalCall(() -> {
                            callback.onCallBack("error");
                        })
                        .load();
                break;
            case JsData.Func.SPEED_INCOME_AD: //拓客活动加载系统插屏广告
                String blessValue = (String) getParam("addBlessValue");
                String countDownTime = (String) getParam("leftTimes");
                String elementUri = (String) getParam("elementUri");
                String assets = (String) getParam("assetsType");
                String ticket = (String) getParam("inviteTicket");
                String speedTimes = (String) getParam("speedTimes");
                try {
                    // Uses the same mapping as add_bless_overlay, except that 5 selects
                    // SpeedIncomeConfig with the speedTimes countdown and 6 is not handled.
                    IGameOverlayStrategy overlayStrategy = null;
                    if (Integer.parseInt(assets) == 1) {
                        overlayStrategy = new BlessIsNotEnoughConfig();
                    } else if (Integer.parseInt(assets) == 2) {
                        overlayStrategy = new TreasureBoxConfig();
                    } else if (Integer.parseInt(assets) == 3) {
                        overlayStrategy = new OfflineConfig();
                    } else if (Integer.parseInt(assets) == 4) {
                        overlayStrategy = new HourBlessConfig();
                    } else if (Integer.parseInt(assets) == 5) {
                        overlayStrategy = new SpeedIncomeConfig();
                        ((SpeedIncomeConfig) overlayStrategy).setCountDownTime(speedTimes);
                    }
                    if (overlayStrategy == null) {
                        Toast.show("出了点问题，稍后再试吧~");
                        return;
                    }

                    OverlayGameSystemPro.show(fragment, blessValue, countDownTime, elementUri, Integer.parseInt(ticket), overlayStrategy, () -> {
                        callback.onCallBack("success");
                    });
                } catch (Exception e) {
                    Toast.show("出了点问题，请再试一次吧~");
                }
                break;
            case JsData.Func.GET_COMMON:
            case JsData.Func.GET_FEED:
                try {
                    // The completion and close callbacks both answer success and reload the page,
                    // so the page hears success however the overlay ends. The host must be a
                    // BrowserTaskManor.
                    OverlayFeedAd.show(fragment, Integer.parseInt((String) getParam("feed")), "饲料", 1, new Call() {
                        @Override
                        public void back() {
                            callback.onCallBack("success");
                            ((BrowserTaskManor) fragment).reLoadWebView();
                        }
                    }).setCloseCall(new Call() {
                        @Override
                        public void back() {
                            callback.onCallBack("success");
                            ((BrowserTaskManor) fragment).reLoadWebView();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case JsData.Func.WATER_NOT_ENOUGH: //水滴不足
                String waterNum = (String) getParam("water");
                AdVideo.with(fragment, "水滴不足", 0, new IRewardVideo() {
                            @Override
                            public void videoComplete() {
                                //调用结果回调
                                callback.onCallBack("success");

                                // The page is told success before the water overlay appears, and
                                // that overlay's callback does nothing.
                                OverlayFeedAd.show(fragment, Integer.parseInt(waterNum), "气泡1", 1, new Call() {
                                    @Override
                                    public void back() {
                                    }
                                });
                            }
                        }, AdPosId.VIDEO_TASK)
                        .errorCall(error -> callback.onCallBack("error"))
                        .load();
                break;
            case JsData.Func.AD_PAOPAO_REWARD: //广告气泡奖励
                // Shows the gold overlay directly, without a video first. success follows its
                // callback.
                OverlayGoldAd.show(fragment, Integer.parseInt((String) getParam("gold")), "气泡2", 0, new Call() {
                    @Override
                    public void back() {
                        callback.onCallBack("success");
                    }
                });
                break;
            case JsData.Func.VIDEO_PAOPAO_REWARD: //广告气泡奖励
                String videoPaoGold = (String) getParam("gold");
                AdVideo.with(fragment, "气泡激励视频", 0, new IRewardVideo() {
                            @Override
                            public void videoComplete() {
                                //调用结果回调
                                callback.onCallBack("success");
                                // Mirrors waterNotEnough: the page hears success first, then the
                                // gold overlay shows with an empty callback.
                                OverlayGoldAd.show(fragment, Integer.parseInt(videoPaoGold), "气泡1", 2, new Call() {
                                    @Override
                                    public void back() {
                                    }
                                });
                            }
                        }, AdPosId.VIDEO_TASK)
                        .errorCall(error -> callback.onCallBack("error"))
                        .load();
                break;

            case JsData.Func.VIDEO_TASK: //视频激励任务
                AdVideo.with(fragment, "看视频赚任务", 0, new IRewardVideo() {
                            @Override
                            public void videoComplete() {
                                // Only completion and load errors answer. No time-illegal handler
                                // is set here, unlike the videoAd branch.
                                callback.onCallBack("success");
                                //调用结果回调
                            }
                        }, AdPosId.VIDEO_TASK)
                        .errorCall(error -> callback.onCallBack("error"))
                        .load();
                break;

            case JsData.Func.CLICKSECOD: //每日水滴
                // Ignored unless the host is HomeTask. The parsed gold amount goes to
                // playSignVideo, and this branch does not use callback.
                if (fragment instanceof HomeTask) {
                    try {
                        String gold1 = (String) getParam("gold");
                        ((HomeTask) fragment).playSignVideo(Integer.parseInt(gold1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case JsData.Func.VIDEO_AD:
            case JsData.Func.VIDEO_AD_CALLBACK: //去播放视频广告
                String posId = (String) getParam("posId");
                String posName = (String) getParam("posName");
                // An empty posId falls back to Pos.VIDEO_TASK_VIDEO_OTHER. posName is passed as it
                // is, even when absent.
                if (Str.empty(posId)) {
                    posId = String.valueOf(Pos.VIDEO_TASK_VIDEO_OTHER);
                }
                AdVideo.with(fragment, posName, 0, new IRewardVideo() {
                            @Override
                            public void videoComplete() {
                                callback.onCallBack("success");
                                AdReportUtil.reportLookVideo();
                            }
                        }, Integer.parseInt(posId))
                        .errorCall(error -> {
                            Toast.show("视频溜走了，请稍后再试！");
                            callback.onCallBack("error");
                        })
                        .setTimeIllegalCall(() -> {
                            callback.onCallBack("error");
                        })
                        .load();
                break;
            case JsData.Func.CALL_SHARE:

                try {
                    String channel = (String) getParam("channel");
                    // Only four channel names go to HShare. Any other value is logged as
                    // "channel_error" joined to the name, for example "channel_errorfoo". A
                    // missing channel makes the string switch throw, and the catch below handles
                    // that.
                    switch (channel) {
                        case "wechat":
                        case "moment":
                        case "qq":
                        case "qzone":
                            HShare.share(fragment, channel);
                            break;
                        default:
                            ErrorLog.uploadTopicShare("share", "channel_error" + channel);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case JsData.Func.SHOW_STATIC_AD:
                try {
                    // The callback is empty, so the page gets no reply to this command.
                    OverlayHappyGetAd.show(fragment, Integer.parseInt((String) getParam("coin")), () -> {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case JsData.Func.TASK_COMPLETE: //每日水滴奖励
                String water = (String) getParam("water");

                // A missing or empty water value defaults to 0 and the overlay still shows. For
                // example, "15" shows 15.
                int feed = 0;
                if (!TextUtils.isEmpty(water)) {
                    feed = Integer.parseInt(water);
                }
                OverlayFeedAd.show(fragment, feed, "每日水滴", 1, new Call() {
                    @Override
                    public void back() {
                        callback.onCallBack("success");
                    }
                });
                break;
            case JsData.Func.closeCurPage:
                // Closes the host screen without replying to the page.
                if (fragment != null) {
                    fragment.close();
                }
                break;
            case JsData.Func.popAdNoCD:
                try {
                    // Sets the countdown to 0. The page receives "close" when the overlay is
                    // dismissed, and only if a callback was supplied.
                    OverlayAd.show(fragment, Integer.parseInt((String) getParam("gold")), "任务奖励弹窗", OverlayAd.TYPE_NORMAL, Pos.STATIC_IMAGE)
                            .setCountDownTime(0)
                            .setDismissCall(() -> {
                                if (callback != null) {
                                    callback.onCallBack("close");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Never returns null. Malformed JSON is logged and yields an empty instance, whose null func
     * makes action do nothing.
     */
    public static JsBridgeData toModel(String json) {
        try {
            return Json.gson().fromJson(json, JsBridgeData.class);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return new JsBridgeData();
    }

    /**
     * Generic parser that returns null on failure, so callers must check the result.
     */
    public static <M> M toModel(String json, Class<M> modelClass) {
        try {
            return Json.gson().fromJson(json, modelClass);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return null;
    }

    /**
     * Returns an empty string when serialization fails. The parameters appear under the field name
     * params.
     */
    public String toJson() {
        try {
            return Json.gson().toJson(this);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return "";
    }

    public JsBridgeData(String func) {
        this.func = func;
    }

    public JsBridgeData() {
    }

    /**
     * Creates the map on first use and returns this for chaining, as in new
     * JsBridgeData("x").put("url", u). A repeated key replaces the earlier value.
     */
    public JsBridgeData put(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Returns null both when no map exists yet and when the key is absent.
     */
    public Object getParam(String key) {
        if (params != null) {
            return params.get(key);
        }
        return null;
    }

}
