/*
 * Observer whose four callbacks all do nothing, used to subscribe to a request whose result and
 * errors are both ignored.
 */
package com.eltadex.happyfarm.remote.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 不关心结果的请求
 */
public class EmptyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
