/*
 * Turns Retrofit's callback into three outcomes for subclasses: a success hook, a hook for replies
 * whose body code isn't 200, and a failure hook. onResponse checks the HTTP status first and then
 * the code inside the parsed body. Every error path, including thrown exceptions, ends in
 * onFailure(Call, Throwable).
 */
package com.zenrenix.android.baselib.http.client;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public abstract class BaseCallback<T extends com.zenrenix.android.tempmeasure.jp.http.response.Response<?>> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int networkRespCode = response.raw().code();
        Log.i("TAG", "BaseCallback onResponse! networkRespCode = " + networkRespCode);
        try {
            // Two levels of status: HTTP 200 with body code 200 reaches on200Resp, HTTP 200 with a
            // body code of, say, 201 reaches onNon200Resp, and any other HTTP code, such as 404,
            // becomes a failure.
            if (networkRespCode == 200) {
                T resp = response.body();
                // A missing body makes getCode throw, and the generic catch below turns that into
                // a failure.
                if (resp.getCode() == 200) {
                    on200Resp(resp);
                } else {
                    onNon200Resp(resp);
                }
            } else {
                RuntimeException ex = new RuntimeException("response error,detail = " + response.raw().toString());
                onFailure(call, ex);
            }
        } catch (ClassCastException e) {
            ClassCastException cce = new ClassCastException("response error,detail = " + e.getMessage());
            onFailure(call, cce);
            e.printStackTrace();
            Log.e("TAG", "ClassCastException! e = " + e.getMessage());
            Log.e("TAG", "response.body() ClassType is = " + response.body().getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            Exception ex = new Exception("response error,detail = " + e.getMessage());
            onFailure(call, ex);
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("TAG", "BaseCallback onFailure! call = " + call.request().url().toString());
        Log.e("TAG", "t.getMessage() = " + t.getMessage());
        t.printStackTrace();
        Throwable throwable = new Throwable("网络异常，请检查您的网络连接");
        // Subclasses never see t itself, only this fixed network-error Throwable, so the original
        // message is only in the log.
        onFailure(throwable);
    }

    /**
     * By default this only logs, so override it to act on server-side error codes.
     */
    protected void onNon200Resp(T resp) {
        Log.e("TAG", "receive non-200 response, code is " + resp.getCode());
    }

    protected abstract void on200Resp(T resp);

    protected void onFailure(Throwable t) {
    }
}
