/*
 * Fragment screen that shows the user's invite and team income. onInit binds the views and click
 * listeners, shows the loading cover, registers for bus events and may show a once-a-day popup.
 * Each resume sends an income request; its success callback stores the VmIncome in vmIncome and
 * calls render, which fills in friend avatars, ladder stage and progress, total and today's
 * income, bonus progress and the master card. Clicks open browser pages, other fragments, share
 * actions or overlays. An OPEN_HOME bus event closes the screen.
 */
package com.eltadex.happyfarm.controller.homes;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.glide.GlideRoundTransform;
import com.android.base.helper.HMoney;
import com.android.base.helper.HSpannable;
import com.android.base.helper.I18nCalendar;
import com.android.base.helper.Pref;
import com.android.base.utils.Arr;
import com.android.base.utils.Str;
import com.android.base.view.Overlay;
import com.android.base.view.RadiusImageView;
import com.bumptech.glide.request.RequestOptions;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.controller.other.IncomeIndex;
import com.eltadex.happyfarm.controller.other.Team;
import com.eltadex.happyfarm.farm.fragment.RuleFragment;
import com.eltadex.happyfarm.manager.helper.HEventBus;
import com.eltadex.happyfarm.manager.helper.HImages;
import com.eltadex.happyfarm.manager.helper.HShare;
import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.manager.helper.hit.HHit;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderGold;
import com.eltadex.happyfarm.remote.model.VmIncome;
import com.eltadex.happyfarm.support_tech.browser.BrowserActivity;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

import java.text.DecimalFormat;
import java.text.MessageFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handling for every view registered in onInit is routed through onClick below, so a new
 * clickable view needs both a listener in onInit and a case there.
 */
public class HomeIncome extends BaseFragment implements View.OnClickListener {
    private ImageView vInvite;

    private TextView vApprenticeNum;
    private RadiusImageView vAvatar1, vAvatar2, vAvatar3;

    private TextView vTotalIncome, vLadderIncome;

    private TextView vTodayTotalIncome;
    private TextView vTodayApprenticeIncome;
    private TextView vTodayDiscipleIncome;

    private ProgressBar vDragonProgress;
    private TextView vDragonApprentice, vDragonDisciple, vDragonOther;

    /**
     * Latest income response, written only by the request success callback and read by render,
     * which does nothing while it is null.
     */
    private VmIncome vmIncome;
    private RelativeLayout inviteLayout;
    private ImageView vAvatar;
    private TextView nickname;
    private TextView tvInvitecode;
    private TextView vProgressHint;
    private TextView vSupremeProgressText;
    private TextView vInviteRule;

    /**
     * Factory used to open this screen; it sets no arguments, so all content comes from the
     * network request.
     */
    public static HomeIncome nevv() {
        return new HomeIncome();
    }

    @Override
    public int layoutId() {
        return R.layout.home_income;
    }

    @Override
    public int viewId() {
        return R.id.home_income;
    }

    /**
     * Loading cover made visible in onInit and hidden only in the request's onSuccess.
     */
    private RelativeLayout vLoading;

    @Override
    public void onInit() {
        // Registration is paired with unRegister in onDestroy; otherwise the bus would keep a
        // reference to this fragment and deliver events after it is gone.
        HEventBus.register(this);

        findView(R.id.home_income_apprentice).setOnClickListener(this);
        vApprenticeNum = findView(R.id.home_income_apprentice_num);
        vAvatar1 = findView(R.id.avatar1);
        vAvatar2 = findView(R.id.avatar2);
        vAvatar3 = findView(R.id.avatar3);
        vInvite = findView(R.id.share);
        vInvite.setOnClickListener(this);

        findView(R.id.help).setOnClickListener(this);

        vTotalIncome = findView(R.id.total_income);
        vLadderIncome = findView(R.id.ladder_income);

        findView(R.id.iv_go_profit).setOnClickListener(this);
        findView(R.id.income_top).setOnClickListener(this);
        findView(R.id.income_today).setOnClickListener(this);

        vTodayTotalIncome = findView(R.id.today_total_income);
        vTodayApprenticeIncome = findView(R.id.today_apprentice_income);
        vTodayDiscipleIncome = findView(R.id.today_disciple_income);

        findView(R.id.dragon_progress).setOnClickListener(this);

        vDragonProgress = findView(R.id.dragon_progress_bar);
        vDragonApprentice = findView(R.id.dragon_apprentice);
        vDragonDisciple = findView(R.id.dragon_disciple);
        vDragonOther = findView(R.id.dragon_other);
        inviteLayout = findView(R.id.invite_layout);
        vAvatar = findView(R.id.avatar);
        nickname = findView(R.id.nickname);
        tvInvitecode = findView(R.id.tv_invitecode);
        vProgressHint = findView(R.id.tv_supreme_progress_hint);
        vSupremeProgressText = findView(R.id.supreme_progress_text);
        vInviteRule = findView(R.id.tv_invite_rule);
        ImageView ivShare = findView(R.id.iv_share);
        ImageView ivWithdrawal = findView(R.id.iv_withdrawal);
        // Back closes this fragment directly instead of going through onClick.
        findView(R.id.back).setOnClickListener(v -> close());
        vLoading = findView(R.id.rl_loading);
        vLoading.setVisibility(View.VISIBLE);
        vInviteRule.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivWithdrawal.setOnClickListener(this);

        findView(R.id.total_income_explain).setOnClickListener(this);
        // Ladder views are declared at the end of the class but must be bound here, because render
        // writes to them.
        vLadderTitle = findView(R.id.title);
        vLadderProgress = findView(R.id.ladder_progress);
        vLadderDesc = findView(R.id.ladder_progress_desc);
        vAccumulateNums = findView(R.id.tv_accumulate_num);


        // Checked on every init, but tryShowEveryDayPop itself limits the popup to one showing per
        // day-of-year value.
        tryShowEveryDayPop();
    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();

        // Requesting on every resume refreshes the numbers when returning from Team, IncomeIndex
        // or a browser page.
        request();

        HHit.appPageView("收徒收益");

        // The field is cleared after the request is issued; render runs only from the success
        // callback, which sets the field again just before calling it.
        vmIncome = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HEventBus.unRegister(this);
    }

    /**
     * Delivered on the main thread so close() can touch the fragment stack; any string other than
     * OPEN_HOME is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String event) {
        switch (event) {
            case HEventBus.EventBusKey.OPEN_HOME:
                close();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Several ids share one action: share and iv_share both share to "wechat", and
        // iv_go_profit, income_top and income_today all open IncomeIndex.
        switch (v.getId()) {
            case R.id.share:
            case R.id.iv_share:
                HShare.share(this, "wechat");
                HHit.appClick("收徒收益", "邀请好友");

                break;
            case R.id.iv_withdrawal:
                BrowserActivity.invoke(getActivity(), HUrlApp.withDefaultForShort("mall.html"), "我的钱包");
                break;

            case R.id.help:
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("info.html")));
                HHit.appClick("收徒收益", "收益说明");
                break;
            case R.id.home_income_apprentice:
                open(Team.nevv());

                HHit.appClick("收徒收益", "我的团队");
                break;
            case R.id.iv_go_profit:
            case R.id.income_top:
            case R.id.income_today:
                open(IncomeIndex.nevv());
                HHit.appClick("收徒收益", "我的收益");
                break;

            case R.id.dragon_progress:
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("stock.html")));
                HHit.appClick("收徒收益", "分红猪");
                break;
            case R.id.tv_guize:
                ruleOverlay((MainActivity) activity());
                break;
            case R.id.tv_invite_rule:
                open(RuleFragment.nevv());
                break;
            case R.id.total_income_explain:
                // Null arguments leave the overlay's description and time text as defined in the
                // layout.
                showExplainPop(null, null, null);
                break;
        }

    }

    /**
     * Shows the rule dialog on the given activity. Both btn and close dismiss it, but each logs a
     * different click label. The root view shares the same listener, which acts only on those two
     * ids.
     */
    public void ruleOverlay(MainActivity activity) {
        Overlay.on(R.layout.rule_dalog)
                .onShowCall(new Overlay.ShowCall() {
                    @Override
                    public void back(Overlay overlay, View view) {
                        TextView vBtn = view.findViewById(R.id.btn);

                        ImageView vClose = view.findViewById(R.id.close);

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn:
                                        HOverlay.dismiss(overlay);
                                        HHit.appClick("建议升级", "现在升级");
                                        break;
                                    case R.id.close:
                                        HOverlay.dismiss(overlay);
                                        HHit.appClick("建议升级", "取消");
                                        break;
                                }
                            }
                        };

                        vBtn.setOnClickListener(onClickListener);
                        vClose.setOnClickListener(onClickListener);
                        view.setOnClickListener(onClickListener);

                        HHit.appPageView("建议升级");


                    }
                })
                .show(activity);
    }

    /**
     * Fetches income through LoaderGold and passes the fragment's disposable to the observer. Only
     * onSuccess is overridden here, so the screen is filled only after a successful response.
     */
    private void request() {
        LoaderGold.getInstance().income()
                .subscribe(new ResponseObserver<VmIncome>(disposable) {
                    @Override
                    public void onSuccess(VmIncome vmIncome) {
                        // The loading cover is hidden before rendering so the filled views become
                        // visible.
                        vLoading.setVisibility(View.GONE);

                        HomeIncome.this.vmIncome = vmIncome;

                        render();
                    }
                });
    }

    private TextView vAccumulateNums;


    /**
     * Writes every income view from vmIncome. It assumes ladder, countDay, today,
     * bonusDragonSchedule and master are all present in the response.
     */
    private void render() {
        if (vmIncome == null) return;

        // At most three avatars are loaded, with index 0, 1 and 2 mapped to vAvatar1, vAvatar2 and
        // vAvatar3. With 5 friends only the first three show; with 1 friend, vAvatar2 and vAvatar3
        // keep whatever they already displayed.
        if (Arr.any(vmIncome.friendList)) {
            int size = vmIncome.friendList.size();
            for (int i = 0; i < size && i < 3; i++)
                HImages.
                        glide(this, vmIncome.friendList.get(i).prenticeImg,
                                i == 0 ? vAvatar1 : (i == 1 ? vAvatar2 : vAvatar3),
                                false,
                                R.mipmap.home_income_avatar, R.mipmap.home_income_avatar);
        }

        vApprenticeNum.setText(MessageFormat.format("好友数：{0}", vmIncome.validFriendNum));

        // The default also covers ladder values outside 1 to 10, such as 0 or 11, which display as
        // the first stage.
        String ladderName = "第一阶段";
        switch (vmIncome.ladder.ladder) {
            case 1:
                ladderName = "第一阶段";
                break;
            case 2:
                ladderName = "第二阶段";
                break;
            case 3:
                ladderName = "第三阶段";
                break;
            case 4:
                ladderName = "第四阶段";
                break;
            case 5:
                ladderName = "第五阶段";
                break;
            case 6:
                ladderName = "第六阶段";
                break;
            case 7:
                ladderName = "第七阶段";
                break;
            case 8:
                ladderName = "第八阶段";
                break;
            case 9:
                ladderName = "第九阶段";
                break;
            case 10:
                ladderName = "第十阶段";
                break;
            default:
                break;
        }
        // Amounts from the response are divided by 10000 before formatting, so a ladder.money of
        // 3000000 is passed to renderIncome as 300.0.
        vLadderTitle.setText(ladderName);
        //阶梯总奖金
        renderIncome(vLadderIncome, vmIncome.ladder.money * 1f / 10000, 12);
        //累计收益
        renderIncome(vTotalIncome, vmIncome.countDay.total * 1f / 10000, 12);
        //解锁百分比
        float ladderProgress = vmIncome.countDay.total * 1f / vmIncome.ladder.money * 100;
        // The percentage is total / money * 100; for example, total 150000 and money 3000000 give
        // 5.0. The int cast truncates, so 5.7 fills the bar to 5.
        vLadderProgress.setProgress((int) ladderProgress);

        // The unlocked amount goes through HMoney.gold2Yuan on the raw total, and the percentage
        // uses one decimal place, e.g. "进度5.0%，".
        vLadderDesc.setText("已解锁" + HMoney.gold2Yuan(vmIncome.countDay.total) + "，进度" + new DecimalFormat("0.0").format(ladderProgress)
                + "%，");
        vAccumulateNums.setText(vmIncome.ladder.multiply +
                "x倍加速");
        // The hint is fixed HTML with colored spans and does not depend on the response.
        vProgressHint.setText(Html.fromHtml("达100%被称为<font color='#EE4800'>至尊农场主</font>,每天收益<font color='#EE4800'>300元</font>"));
        renderIncome(vTodayTotalIncome, vmIncome.today.total * 1f / 10000, 12);
        renderIncome(vTodayApprenticeIncome, vmIncome.today.prenticeMoney * 1f / 10000, 12);
        renderIncome(vTodayDiscipleIncome, vmIncome.today.discipleMoney * 1f / 10000, 12);

        // Schedule is divided by 1000, so 100000 maps to 100.0 and 12345 to 12.345. The bar gets
        // the truncated int.
        float dragonProgress = vmIncome.bonusDragonSchedule.schedule * 1f / 1000;

        vDragonProgress.setProgress((int) dragonProgress);
        // 至尊农场主弹窗只主动弹窗一次数据100%弹窗
        if (dragonProgress == 100 && Pref.getInt("show_supreme_dialog", -1) != 1) {
            // Only a schedule that divides to exactly 100 triggers this. Writing the Pref flag as
            // 1 right afterwards keeps later renders and later launches from showing the dialog
            // again.
            showSupremeDialog();
            Pref.edit()
                    .putInt("show_supreme_dialog", 1)
                    .apply();
        }
        // Shown with three decimals, e.g. 12.345 becomes "12.345%".
        vSupremeProgressText.setText(MessageFormat.format("{0}%", new DecimalFormat("0.000").format(dragonProgress)));

        // The three bonus texts come from the response as they are, with no formatting.
        vDragonApprentice.setText(vmIncome.bonusDragonSchedule.prentice);
        vDragonDisciple.setText(vmIncome.bonusDragonSchedule.disciple);
        vDragonOther.setText(vmIncome.bonusDragonSchedule.other);

        //判断是否有师傅
        if (TextUtils.isEmpty(vmIncome.master.image) || vmIncome.master.id <= 0) {
            //只有符合条件的人才能显示师傅
            inviteLayout.setVisibility(View.GONE);
        } else {
            // The master card appears only when the master has a non-empty image and a positive
            // id. The same id is shown as the invite code.
            inviteLayout.setVisibility(View.VISIBLE);
            // The avatar is loaded with a rounded transform of radius 64 and no animation.
            HImages.glideAvatar(this, vmIncome.master.image).apply(new RequestOptions().transform(new GlideRoundTransform(64)).dontAnimate()).into(vAvatar);
            nickname.setText(vmIncome.master.nick);
            tvInvitecode.setText("邀请码:" + vmIncome.master.id);
        }
    }

    /* 至尊农场主弹窗 */
    private void showSupremeDialog() {
        // Not cancelable, so only iv_close or happy_get can dismiss it. Both log the same "取消"
        // click label.
        Overlay.on(R.layout.overaly_congratu_be_supereme)
                .setCancelable(false)
                .onShowCall(new Overlay.ShowCall() {
                    @Override
                    public void back(Overlay overlay, View view) {
                        View.OnClickListener listener = v -> {
                            switch (v.getId()) {
                                case R.id.iv_close:
                                case R.id.happy_get:
                                    HHit.appClick("快速获得分红猪", "取消");
                                    HOverlay.dismiss(overlay);
                                    break;
                            }
                        };
                        View ivClose = view.findViewById(R.id.iv_close);
                        View button = view.findViewById(R.id.happy_get);
                        ivClose.setOnClickListener(listener);
                        button.setOnClickListener(listener);
                    }
                })
                .show(activity());
    }

    /**
     * The amount is formatted with HMoney.gold2MoneyYuan, and only the last character of the
     * result gets text size `size`. For example, in a 5-character string, only index 4 is resized.
     */
    private void renderIncome(TextView view, double money, int size) {
        String target = HMoney.gold2MoneyYuan(money);

        view.setText(HSpannable.with(target)
                .size(size, target.length() - 1, target.length())
                .toSpannable());
    }

    /**
     * desc and time replace the layout's text only when non-empty, so callers can pass null to
     * keep the defaults. libaoId is not read.
     */
    private void showExplainPop(String libaoId, String desc, String time) {
        Overlay.on(R.layout.overaly_income_explain)
                .onShowCall(new Overlay.ShowCall() {
                    @Override
                    public void back(Overlay overlay, View view) {
                        View.OnClickListener listener = v -> {
                            switch (v.getId()) {
                                case R.id.iv_close:
                                case R.id.button:
                                    HOverlay.dismiss(overlay);
                                    break;
                            }
                        };

                        View button = view.findViewById(R.id.button);
                        View ivClose = view.findViewById(R.id.iv_close);
                        button.setOnClickListener(listener);
                        ivClose.setOnClickListener(listener);

                        TextView vDesc = view.findViewById(R.id.desc);
                        TextView vTime = view.findViewById(R.id.time);

                        if (Str.notEmpty(desc)) {
                            vDesc.setText(desc);
                        }

                        if (Str.notEmpty(time)) {
                            vTime.setText(time);
                        }
                    }
                })
                .show(activity());
    }

    /**
     * The day-of-year is saved before the overlay is built, so the popup appears at most once per
     * day value even if it is closed at once. The -1 default makes it show on the first run.
     */
    private void tryShowEveryDayPop() {
        int now = I18nCalendar.now().dayOfYear();

        if (now != Pref.getInt("income_pop_dayOfYear", -1)) {
            Pref.edit()
                    .putInt("income_pop_dayOfYear", now)
                    .apply();

            Overlay.on(R.layout.overaly_income_every_day)
                    .setCancelable(false)
                    .onShowCall(new Overlay.ShowCall() {
                        @Override
                        public void back(Overlay overlay, View view) {
                            // Close only dismisses. Share sends to "moment", logs the click and
                            // then dismisses, so the popup never stays open after sharing.
                            View.OnClickListener onClickListener = v -> {
                                switch (v.getId()) {
                                    case R.id.iv_close:
                                        HHit.appClick("快速获得分红猪", "取消");
                                        HOverlay.dismiss(overlay);
                                        break;
                                    case R.id.share:
                                        HShare.share(HomeIncome.this, "moment");
                                        HHit.appClick("快速获得分红猪", "邀请好友");
                                        HOverlay.dismiss(overlay);
                                        break;
                                }
                            };

                            View ivClose = view.findViewById(R.id.iv_close);
                            View share = view.findViewById(R.id.share);
                            ivClose.setOnClickListener(onClickListener);
                            share.setOnClickListener(onClickListener);

                            HHit.appPageView("快速获得分红猪");
                        }
                    })
                    .show(activity());
        }
    }
    /* ladder 阶梯推广*/
    private TextView vLadderTitle;
    /**
     * Ladder progress bar, filled by render with the truncated unlock percentage.
     */
    private ProgressBar vLadderProgress;
    /**
     * Ladder description line, set by render to the unlocked amount and the one-decimal
     * percentage.
     */
    private TextView vLadderDesc;
}
