/*
 * Base RxJava observer for network calls that folds the four Observer callbacks into onBefore,
 * onSuccess and onFailure. onSubscribe records the subscription and can register it in a caller's
 * CompositeDisposable. onNext, onError and onComplete each end in finish, which removes it again.
 * Errors are first converted into an ApiException so onFailure gets a code to act on.
 */
package com.eltadex.happyfarm.remote.base;

import com.android.base.net.exception.ApiException;
import com.android.base.net.exception.ExceptionEngine;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ResponseObserver<VM> implements Observer<VM> {

    /**
     * Optional; when null, subscriptions are neither tracked here nor removed by finish.
     */
    CompositeDisposable compositeDisposable;

    public ResponseObserver(@Nullable CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    private Disposable disposable;

    /**
     * 成功回调
     */
    public abstract void onSuccess(VM vm);

    /**
     * 失败回调
     */
    public void onFailure(ApiException e) {
        // The default failure path shows the handler's toast or event, then records the stack
        // trace; an override loses both unless it calls super.
        ApiExceptionHandler.handle(e);
        uploadErrorMessage(e);
    }

    /**
     * 开始前回调
     */
    public void onBefore() {
    }

    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public final void onNext(VM vm) {
        onSuccess(vm);
        finish();
    }

    @Override
    public final void onError(Throwable e) {
        onFailure(ExceptionEngine.handleException(e));
        e.printStackTrace();
        finish();
    }

    @Override
    public final void onComplete() {
        finish();
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // validate rejects a second subscription to the same observer: it disposes d, reports a
        // protocol violation and returns false, so onBefore runs at most once.
        if (EndConsumerHelper.validate(this.disposable, d, getClass())) {
            if (compositeDisposable != null) {
                compositeDisposable.add(d);
            }
            this.disposable = d;
            onBefore();
        }
    }

    private void finish() {
        if (compositeDisposable != null) {
            // CompositeDisposable.remove also disposes the subscription, and nulling the container
            // makes any later finish call do nothing.
            compositeDisposable.remove(disposable);
            compositeDisposable = null;
            disposable = null;
        }
    }

    /**
     * 将异常堆栈写入字符串
     */
    protected void uploadErrorMessage(final ApiException throwable) {
        try {
            //将崩溃信息转换为字符串
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
