/*
 * Turns the update server's JSON reply into the update library's UpdateEntity. The reply is read
 * with Gson as a Response wrapper whose data holds an UpgradeInfoResp, and both parseJson variants
 * go through getParseResult. Because isAsyncParser returns true, the library uses the callback
 * variant. An update is flagged only when the server's version code is above the installed app's
 * code, which is read from PackageManager.
 */
package com.zenrenix.android.tempmeasure.jp.utils.update;

import android.content.pm.PackageManager;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.http.response.Response;
import com.zenrenix.android.tempmeasure.jp.http.response.UpgradeInfoResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * 使用gson解析json2实体类
 */
public class CustomUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        // Gives the same result as the callback variant: an entity, or null when the reply has no
        // data.
        return getParseResult(json);
    }


    private UpdateEntity getParseResult(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic type, so Gson builds data as an
        // UpgradeInfoResp. Malformed JSON makes Gson throw, and the exception propagates out of
        // parseJson.
        Response<UpgradeInfoResp> resp = gson.fromJson(json, new TypeToken<Response<UpgradeInfoResp>>() {
        }.getType());

        if (resp != null && resp.getData() != null) {
            return new UpdateEntity()
                    .setHasUpdate(isNewVersion(resp.getData().getVersion_code()))//服务端版本code大于当前版本code时表示有新版本
                    .setIsIgnorable(!resp.getData().getUpgrade_force())//非强制升级时可忽略该版本
                    .setVersionCode(resp.getData().getVersion_code())
                    .setVersionName("")
                    .setUpdateContent(resp.getData().getVersion_desc())
                    .setDownloadUrl(resp.getData().getApk_link())
                    .setSize(6);
        } else {
            Log.i("更新包查询:{}", json);
        }
        return null;
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {
        // 根据服务端返回的最新版本信息，组装成UpdateEntity返回,若解析失败则返回空
        UpdateEntity updateEntity = getParseResult(json);
        // The callback gets null when Gson returns null, as it does for empty input, or when the
        // reply carries no data.
        callback.onParseResult(updateEntity);
    }

    /**
     * 判断是否是新版本
     *
     * @param versionCode 最新版本code
     */
    private boolean isNewVersion(int versionCode) {
        // The comparison is strict: server 12 against installed 11 is an update, but 11 against 11
        // is not. If the installed code could not be read it is -1, so any server code of 0 or
        // more counts as new.
        return (versionCode > getCurrentVersionCode());
    }

    /**
     * 获取当前APP的版本code，获取失败时返回-1
     */
    private int getCurrentVersionCode() {
        PackageManager packageManager = App.instance.getPackageManager();
        int currentVersionCode = -1;
        try {
            // Flags 0 asks for no extra package details; only versionCode is read.
            currentVersionCode = packageManager.getPackageInfo(App.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }


    /**
     * 是否为异步解析，如果是异步解析的话，就会回调callback.onParseResult（）方法，否则，使用同步方法，将解析的结果以返回值的方式返回
     */
    @Override
    public boolean isAsyncParser() {
        return true;
    }
}
