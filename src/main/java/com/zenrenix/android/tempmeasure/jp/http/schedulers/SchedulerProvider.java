/*
 * Supplies RxJava schedulers and two transformers that decide which threads a stream subscribes
 * and delivers on. One instance is shared by all callers.
 */
package com.zenrenix.android.tempmeasure.jp.http.schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider implements BaseSchedulerProvider {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * io线程请求，主线程接收结果
     */
    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the subscription, such as a network call, onto the io pool,
                // and observeOn moves each emission onto the main thread where views may be
                // touched.
                return upstream.subscribeOn(io()).observeOn(ui());
            }
        };
    }

    /**
     * 请求与结果都在io线程
     */
    @Override
    public <T> ObservableTransformer<T, T> applyIoSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Delivery stays off the main thread, so subscribers must not touch views.
                return upstream.subscribeOn(io()).observeOn(io());
            }
        };
    }
}
