// Stand-in for XUpdate (not served here): posts to the update address with OkHttp, parses the reply with the
// given IUpdateParser and hands a newer version to the prompter, otherwise to the checker / failure listener.
package com.xuexiang.xupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateChecker;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XUpdate {

    private static final XUpdate INSTANCE = new XUpdate();
    private OnUpdateFailureListener failureListener;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public static void onUpdateError(int code) {
        if (INSTANCE.failureListener != null) {
            INSTANCE.failureListener.onFailure(new UpdateError(code));
        }
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String url;
        private boolean isGet;
        private DefaultUpdateChecker checker;
        private IUpdateParser parser;
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder isGet(boolean isGet) {
            this.isGet = isGet;
            return this;
        }

        public Builder updateChecker(DefaultUpdateChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        /**
         * Checker, parser and prompter have no defaults in this stub, so each must be set before
         * update(); the library falls back to its configured ones when they are left out.
         */
        public void update() {
            checker.onBeforeCheck();
            Request.Builder request = new Request.Builder().url(url);
            if (!isGet) {
                request.post(RequestBody.create(MediaType.parse("application/json"), "{}"));
            }
            new OkHttpClient().newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> {
                        checker.onAfterCheck();
                        onUpdateError(UpdateError.CHECK_NET_REQUEST);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    main.post(() -> {
                        checker.onAfterCheck();
                        try {
                            if (parser.isAsyncParser()) {
                                parser.parseJson(json, entity -> onParsed(entity));
                            } else {
                                onParsed(parser.parseJson(json));
                            }
                        } catch (Exception e) {
                            onUpdateError(UpdateError.CHECK_PARSE);
                        }
                    });
                }
            });
        }

        private void onParsed(UpdateEntity entity) {
            if (entity == null) {
                onUpdateError(UpdateError.CHECK_PARSE);
            } else if (entity.isHasUpdate()) {
                // A found update goes straight to the prompter here, without the library's check
                // against a version the user chose to ignore.
                prompter.showPrompt(context, entity);
            } else {
                checker.noNewVersion(null);
            }
        }
    }
}
