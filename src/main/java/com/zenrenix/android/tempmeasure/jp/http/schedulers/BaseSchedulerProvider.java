/*
 * Provides the schedulers for computation, I/O and UI work, plus transformers that apply them to
 * an Observable.
 */
package com.zenrenix.android.tempmeasure.jp.http.schedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    Scheduler computation();

    Scheduler io();

    Scheduler ui();

     <T> ObservableTransformer<T, T> applySchedulers();

     <T> ObservableTransformer<T, T> applyIoSchedulers();
}
