/*
 * Runs at launch: shows the splash layout and asks an update server whether a newer version
 * exists. It routes the user onward only when that check reports no new version, or fails with any
 * code other than 2004. Routing reads the stored user id, synchronises baby records, and then
 * opens the main, login or baby-information screen based on the local database. The progress
 * dialog opens before the check, and both the post-check hook and the failure listener close it.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.blankj.utilcode.util.StringUtils;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.db.greendao.UserDao;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.CProgressDialogUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.update.CustomUpdateParser;
import com.zenrenix.android.tempmeasure.jp.utils.update.CustomUpdatePrompter;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateChecker;

import java.util.List;

public class SplashActivity extends BaseActivity {
    private String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkUpdate();
    }

    /**
     * 检查版本更新
     */

    private void checkUpdate() {
        // The failure listener is set on the shared XUpdate instance, not on this one build, so it
        // stays registered for any later check made through XUpdate.
        XUpdate.get()
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        Log.d(TAG, "onFailure: ");
                        CProgressDialogUtils.cancelProgressDialog();
                        // Code 2004 is the one failure that does not continue into
                        // initApplication.
                        if (error.getCode() != 2004) {          //对不同错误进行处理
                            initApplication();
                        }
                    }
                });

        // The address comes from the jp.updateUrl system property when that is set, and from the
        // built-in default otherwise. isGet(false) sends the check as a POST, and
        // CustomUpdateParser and CustomUpdatePrompter handle the reply and any update dialog.
        XUpdate.newBuild(this)
                .updateUrl(System.getProperty("jp.updateUrl", "http://update.vendor.example:8180/temperature_fairy/login/upgradeinfo"))
                .isGet(false)
                .updateChecker(new DefaultUpdateChecker() {
                    @Override
                    public void onBeforeCheck() {
                        super.onBeforeCheck();
                        CProgressDialogUtils.showProgressDialog(SplashActivity.this,"查询中...");
                    }

                    @Override
                    public void onAfterCheck() {
                        super.onAfterCheck();
                        CProgressDialogUtils.cancelProgressDialog();

                    }

                    @Override
                    public void noNewVersion(Throwable throwable) {
                        // Routing starts only here and in the failure listener, so when a newer
                        // version is found this class does not move past the splash screen.
                        super.noNewVersion(throwable);
                        initApplication();
                    }
                })
                .updateParser(new CustomUpdateParser())
                .updatePrompter(new CustomUpdatePrompter())
                .update();

    }


    /**
     * 初始化应用
     */

    private void initApplication() {

        // Any id that is not above zero goes straight to login without touching the database.
        int userId = SPUtils.getInstance().getInt("user_id");
        if (userId > 0) {
            DbOperationService.synchroniseBabyData(
                    new DbOperationService.OnDboperationFinishedListener() {
                        @Override
                        public void onFinish(Object... results) {
                            // Babies are read after the synchronisation finishes, so the list
                            // reflects the synchronised data; the callback's results are not used.
                            List<Baby> babies = DbOperationService.getBabiesByUserId(userId);
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeCustomAnimation(SplashActivity.this, R.anim.push_bottom_in, R.anim.push_bottom_out);
                            if (babies.size() > 0) {
                                User user = DBManager.getDaoInstance().getUserDao().queryBuilder()
                                        .where(UserDao.Properties.User_id.eq(userId)).build().unique();
                                if (user != null) {
                                    // Because && binds tighter than ||, this resets the current
                                    // baby when its id is empty, or when it is set but has no
                                    // local record. For example, a stored id that getByBabyId
                                    // cannot find is replaced with the first baby's id and saved.
                                    if (StringUtils.isEmpty(user.getCurrent_baby_id()) || (user.getCurrent_baby_id() != null) && (DbOperationService.getByBabyId(user.getCurrent_baby_id()) == null)) {
                                        user.setCurrent_baby_id(babies.get(0).getBaby_id());
                                        DBManager.getDaoInstance().getUserDao().insertOrReplace(user);
                                    }
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    ActivityCompat.startActivity(SplashActivity.this, intent, options.toBundle());
                                    finish();
                                } else {
                                    // A stored user id with no matching user row falls back to
                                    // login, without the custom animation used for the main
                                    // screen.
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    ActivityUtils.onlyLoginOpen();
                                    finish();
                                }
                            } else {
                                // With no babies, the user_status flag chooses between adding a
                                // first baby in BabyInfoActivity, marked as coming from
                                // registration, and ActivityUtils.loginExpaired; that second
                                // branch does not call finish here.
                                if (SPUtils.getInstance().getBoolean("user_status")) {
                                    Intent intent = new Intent(SplashActivity.this, BabyInfoActivity.class);
                                    intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_REGISTER.getCode());
                                    ActivityCompat.startActivity(SplashActivity.this, intent, options.toBundle());
                                    finish();
                                } else {
                                    ActivityUtils.loginExpaired();
                                }
                            }
                        }
                    });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            ActivityUtils.onlyLoginOpen();
            finish();
        }
    }
}
