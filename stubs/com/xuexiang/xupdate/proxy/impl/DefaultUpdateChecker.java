// Stand-in for XUpdate (not served here): default check hooks; no new version is reported to the failure listener.
package com.xuexiang.xupdate.proxy.impl;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;

public class DefaultUpdateChecker {

    public void onBeforeCheck() {
    }

    public void onAfterCheck() {
    }

    public void noNewVersion(Throwable throwable) {
        XUpdate.onUpdateError(UpdateError.CHECK_NO_NEW_VERSION);
    }
}
