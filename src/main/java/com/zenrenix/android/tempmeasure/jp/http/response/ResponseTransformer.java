/*
 * Unwraps server Response envelopes into their payloads for use with compose. Upstream failures
 * are first mapped through CustomException.handleException, then each Response is routed by code:
 * 200 emits the data, 201 starts the login-expired flow and fails, and any other code toasts the
 * message and fails with ApiException.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.http.Exception.ApiException;
import com.zenrenix.android.tempmeasure.jp.http.Exception.CustomException;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ResponseTransformer {

    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        //compose判断结果
        return new ObservableTransformer<Response<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<Response<T>> observable) {
                // onErrorResumeNext sits before flatMap, so it only remaps upstream failures; an
                // ApiException raised inside ResponseFunction reaches the subscriber as is, never
                // through handleException.
                return observable.onErrorResumeNext(new ErrorResumeFunction<T>())
                        //flatMap解析, 请求数据结果
                        .flatMap(new ResponseFunction<T>());
            }
        };
    }

    /**
     * 服务器返回的数据解析,java基本类型,数组,对象类型解析
     */
    private static class ResponseFunction<T> implements Function<Response<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(Response<T> response) throws Exception {
            int code = response.getCode();
            final String message = response.getMessage();
            switch (code) {
                case 200:
                    // RxJava 2 rejects null items, so a 200 with no data emits a bare Object
                    // instead, giving subscribers one onNext.
                    if (response.getData() == null) {
                        return Observable.just((T) new Object());
                    }
                    return Observable.just(response.getData());
                case 201:       //token过期
                    Log.d("http", "登录失效");
                    ActivityUtils.loginExpaired();
                    return Observable.error(new ApiException(code, message));
                default:
                    // Posted to App.mHandler, so the toast runs on that handler's thread, not the
                    // flatMap thread; e.g. code 500 with message "x" toasts "x" and errors
                    // ApiException(500, "x").
                    App.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtls.show(message);
                        }
                    });
                    return Observable.error(new ApiException(code, message));
            }
        }
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends Response<T>>> {

        @Override
        public ObservableSource<? extends Response<T>> apply(Throwable throwable) throws Exception {
            // Only the error is converted; no Response is ever emitted here.
            return Observable.error(CustomException.handleException(throwable));
        }
    }

}
