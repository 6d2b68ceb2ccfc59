package com.android.base.net;

import com.android.base.net.exception.ApiException;

import io.reactivex.c.h;
import io.reactivex.q;
import io.reactivex.s;
import io.reactivex.t;

/**
 * Unwraps a response: success passes result to onNext, failure passes an ApiException with the
 * server code and message to onError.
 */
public class DataFunction<T> implements h<BaseResponse<T>, q<T>> {

    @Override
    public q<T> apply(final BaseResponse<T> baseResponse) throws Exception {
        return q.create(new t<T>() {
            @Override
            public void subscribe(s<T> emitter) throws Exception {
                if (baseResponse.isSuccess()) {
                    emitter.onNext(baseResponse.result);
                } else {
                    emitter.onError(new ApiException(baseResponse.code,baseResponse.message));
                }
            }
        });
    }
}
