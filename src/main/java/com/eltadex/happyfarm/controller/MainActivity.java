/*
 * Single activity that keeps its pages as a stack of fragments, where the last list element is the
 * visible page and each page below it is hidden. push, pop and replaceCurrent keep the list and
 * the FragmentManager in step and run each transaction at once, then call onPauseCurrent,
 * onResumeCurrent and onClosed on the pages involved. The static open lets other code push pages
 * without holding a reference, and an event-bus subscription resets the stack to the login page
 * when the event arrives.
 */
package com.eltadex.happyfarm.controller;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.android.base.controller.BaseFragment;
import com.android.base.controller.Navigatable;
import com.android.base.helper.Pref;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.splash.Splash;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.manager.helper.HEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 唯一的 Activity, 承载页面栈, 启动时打开启动图
 */
public class MainActivity extends Activity implements Navigatable {
    /**
     * Cleared in onDestroy only if it still points to this activity, so a newer activity created
     * first is not wiped out.
     */
    private static MainActivity instance;
    /**
     * Holds every fragment that has been added, bottom to top; current() reads its last element.
     */
    private final List<BaseFragment> stack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The flag defaults to true and is written false at once, so only the very first launch
        // passes true to Splash.
        boolean isFirstInstall = Pref.getBoolean("first_install", true);
        if (isFirstInstall) {
            Pref.edit().putBoolean("first_install", false).apply();
        }
        push(Splash.nevv(isFirstInstall));
        HEventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HEventBus.unRegister(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 服务器不再认可 accessKey（401）：退出登录，回到登录页重新注册
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String event) {
        // Skipped while the login page is already on top, so repeated events do not push a second
        // login page.
        if (HEventBus.EventBusKey.OTHER_DEVICE_LOGIN.equals(event) && !(current() instanceof Login)) {
            App.logout();
            closeAll();
            push(Login.nevv(false));
        }
    }

    public static void open(BaseFragment fragment) {
        // Without a live activity the fragment is dropped silently.
        if (instance != null) {
            instance.push(fragment);
        }
    }

    @Override
    public void push(BaseFragment fragment) {
        // Read before the add, so this is the page being covered rather than the new one.
        BaseFragment top = current();
        stack.add(fragment);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(android.R.id.content, fragment, fragment.randomTag());
        commit(ft);
        // Called after the commit, when the old top is already hidden.
        if (top != null) {
            top.onPauseCurrent();
        }
    }

    @Override
    public void pop(BaseFragment fragment) {
        // Unknown fragments and fragments already popped are ignored, so popping twice is
        // harmless.
        if (!stack.contains(fragment)) {
            return;
        }
        // Computed before the removal: only removing the visible page reveals the page under it;
        // removing a lower page changes nothing on screen.
        boolean wasTop = current() == fragment;
        if (wasTop) {
            fragment.onPauseCurrent();
        }
        stack.remove(fragment);
        FragmentTransaction ft = getFragmentManager().beginTransaction().remove(fragment);
        BaseFragment top = current();
        if (wasTop && top != null) {
            ft.show(top);
        }
        commit(ft);
        if (wasTop && top != null) {
            top.onResumeCurrent();
        }
        // Runs last, after the fragment is out of both the list and the FragmentManager.
        fragment.onClosed();
    }

    @Override
    public void replaceCurrent(BaseFragment fragment) {
        BaseFragment top = current();
        // Pushing first means the old page is no longer on top when popped, so pop neither shows
        // nor resumes anything under it and the new page stays visible.
        push(fragment);
        if (top != null) {
            pop(top);
        }
    }

    @Override
    public void closeAll() {
        // Pops from the top down; each pop briefly shows and resumes the next page before that
        // page is popped in turn.
        while (!stack.isEmpty()) {
            pop(current());
        }
    }

    @Override
    public BaseFragment current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void commit(FragmentTransaction ft) {
        // commitAllowingStateLoss avoids the exception after the state is saved, and
        // executePendingTransactions applies the change now so the lifecycle calls that follow see
        // it done.
        ft.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = current();
        // A page returning true from onBackPressed consumes the key and the stack is left as it
        // is.
        if (top != null && top.onBackPressed()) {
            return;
        }
        // The last remaining page is never popped; back then goes to tryFinish.
        if (top != null && stack.size() > 1) {
            pop(top);
        } else {
            tryFinish();
        }
    }

    public void tryFinish() {
        finish();
    }
}
