/*
 * Lazily builds one shared Retrofit proxy for the Request interface. Gson converts bodies, and
 * RxJava 2 adapters let calls return observables.
 */
package com.zenrenix.android.tempmeasure.jp.http;

import com.zenrenix.android.tempmeasure.jp.http.request.Request;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理，首次使用时创建 Retrofit
 */
public class NetWorkManager {

    private static Request request;

    /**
     * Synchronized so that two threads calling first at the same time cannot each build a client.
     * Every later call returns the cached proxy.
     */
    public static synchronized Request getRequest() {
        if (request == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(new OkHttpClient())
                    .baseUrl(UrlUtils.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            request = retrofit.create(Request.class);
        }
        return request;
    }
}
