/*
 * Base page for a stack kept by a host activity that implements Navigatable; open, close and
 * replaceCurrent cast the host and forward to it. Subclasses supply a layout and onInit, which
 * runs once the view exists. onResumeCurrent and onPauseCurrent fire only while this page is the
 * stack's current one. A page reports back to its opener through setResultOk and a CloseCall set
 * by onCloseCall, which is delivered when the stack calls onClosed. Subscriptions added to
 * disposable are cleared when the page is destroyed.
 */
package com.android.base.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.helper.Actionbar;
import com.android.base.helper.Loading;

import io.reactivex.disposables.CompositeDisposable;

import java.util.UUID;

/**
 * 页面基类: 页面栈由宿主 Activity(Navigatable) 管理
 */
public abstract class BaseFragment extends Fragment {

    protected CompositeDisposable disposable = new CompositeDisposable();
    protected Actionbar actionbar;
    protected Loading loading;

    private Activity attachedActivity;
    private String randomTag;
    private boolean swipeBackEnable = true;
    private CloseCall closeCall;
    /**
     * Starts as not ok with value 0, so closing without setResultOk reports a failed result.
     */
    private Result result = new Result(false, 0);

    public abstract int layoutId();

    public int viewId() {
        return View.NO_ID;
    }

    public abstract void onInit();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for activity() and navigator(); the cast assumes the context is an Activity.
        attachedActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        // viewId defaults to NO_ID, so the root view gets an id only when a subclass overrides
        // viewId.
        view.setId(viewId());
        // 吃掉触摸事件, 不传给下面的页面
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onInit runs after the view is in place, so findView, actionbar() and loading() work
        // inside it.
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages lower in the stack also get onResume, but only the current page gets
        // onResumeCurrent.
        if (isCurrent()) {
            onResumeCurrent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCurrent()) {
            onPauseCurrent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription still held, so no callback reaches a destroyed page.
        disposable.clear();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = getView();
        // Gives null before the view is created or after it is gone; the cast is unchecked, so a
        // wrong type fails at the caller.
        return view == null ? null : (V) view.findViewById(id);
    }

    public Activity activity() {
        return attachedActivity;
    }

    public Navigatable navigator() {
        return (Navigatable) attachedActivity;
    }

    public Actionbar actionbar() {
        if (actionbar == null) {
            // Built once around the current view, with the up button wired to close(); built
            // before the view exists, every lookup inside it finds nothing.
            actionbar = Actionbar.web(this);
        }
        return actionbar;
    }

    public Loading loading() {
        if (loading == null) {
            // Built once around the root view, so the first call must come after the view exists.
            loading = Loading.web(getView());
        }
        return loading;
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    /**
     * 同一个页面类可以在栈中出现多次
     */
    public void setRandomTag() {
        // Class name plus a random UUID gives each instance its own tag.
        randomTag = getClass().getSimpleName() + UUID.randomUUID();
    }

    public String randomTag() {
        return randomTag;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    private boolean isCurrent() {
        // False when the host is not a Navigatable, so the current-page callbacks never fire
        // there.
        return attachedActivity instanceof Navigatable && ((Navigatable) attachedActivity).current() == this;
    }

    public void open(BaseFragment fragment) {
        navigator().push(fragment);
    }

    public void close() {
        navigator().pop(this);
    }

    public void replaceCurrent(BaseFragment fragment) {
        navigator().replaceCurrent(fragment);
    }

    /**
     * 成为栈顶页面时回调
     */
    public void onResumeCurrent() {
    }

    /**
     * 不再是栈顶页面时回调
     */
    public void onPauseCurrent() {
    }

    /**
     * @return 是否已处理返回键; 未处理时由页面栈关闭此页面
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setResultOk() {
        setResultOk(0);
    }

    public void setResultOk(int value) {
        // Replaces the stored result; the last call before closing wins.
        result = new Result(true, value);
    }

    @SuppressWarnings("unchecked")
    public <F extends BaseFragment> F onCloseCall(CloseCall call) {
        closeCall = call;
        // Returns this cast to the caller's type, so the call can be chained; the cast is
        // unchecked.
        return (F) this;
    }

    /**
     * 页面被关闭后由页面栈调用
     */
    public void onClosed() {
        if (closeCall != null) {
            // Without a CloseCall the result is dropped.
            closeCall.back(result);
        }
    }

    public interface CloseCall {
        void back(Result result);
    }

    /**
     * Immutable outcome handed to a CloseCall.
     */
    public static class Result {
        private final boolean ok;
        private final int value;

        Result(boolean ok, int value) {
            this.ok = ok;
            this.value = value;
        }

        public boolean isOk() {
            return ok;
        }
    }
}
