package com.android.base.net;

import com.android.base.net.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Unwraps a response: success passes result to onNext and completes, failure passes an
 * ApiException with the server code and message to onError.
 */
public class DataFunction<T> implements Function<BaseResponse<T>, Observable<T>> {

    @Override
    public Observable<T> apply(final BaseResponse<T> baseResponse) throws Exception {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                if (baseResponse.isSuccess()) {
                    emitter.onNext(baseResponse.result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new ApiException(baseResponse.code,baseResponse.message));
                }
            }
        });
    }
}
