/*
 * Shows the launch screen and lets SplashPresenter decide the next step: the main screen, login,
 * or an offered app upgrade. Navigation is posted to a handler with an 800 ms delay and carried
 * out there. An accepted upgrade asks for storage and phone-state permissions, queues the APK with
 * the system DownloadManager and waits for its completion broadcast to open the installer.
 * upgradeInfo and downloadId are kept in fields so the permission callback, the receiver and
 * installApk can reach them later.
 */
package com.zenrenix.android.profilelib.view;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.RootActivity;
import com.zenrenix.android.baselib.data.UserSession;
import com.zenrenix.android.baselib.http.response.UpgradeInfoResp;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.SplashContract;
import com.zenrenix.android.profilelib.presenter.SplashPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends RootActivity implements SplashContract.SplashView {

    private SplashHandler splashHandler = new SplashHandler(this);
    private RelativeLayout rootLayout;
    SplashPresenter splashPresenter;
    private UpgradeInfoResp upgradeInfo;
    /**
     * Id returned by enqueue; the completion receiver compares broadcasts against it, and
     * installApk looks up the downloaded file by it.
     */
    private long downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_splash);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        splashPresenter = new SplashPresenter(this);
        splashPresenter.start();
    }

    /**
     * Static, holding only a weak reference, so a delayed message does not keep a finished
     * activity in memory; if the activity has been collected, the message is dropped.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SplashActivity activity = activityRef.get();
            if (activity != null) {
                // Shared-element transition keyed "text" on the root layout; only the login branch
                // uses it.
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, activity.rootLayout, "text");
                switch (msg.what) {
                    case 1:
                        //进入主页面
                        UserSession.load();
                        // Finishes the splash only when ARouter reports arrival at the main
                        // screen.
                        ARouter.getInstance().build("/app/MainActivity").navigation(activity, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                activity.finish();
                            }
                        });
                        break;
                    case 2:
                        //进入登录页面
                        activity.startActivity(new Intent(activity, LoginActivity.class), activityOptions.toBundle());
                        // Finishing right after starting login means that pressing back on the
                        // login screen does not return here.
                        activity.finish();
                        break;
                }
            }
        }
    }

    @Override
    public void goToMain() {
        // The message codes 1 (main) and 2 (login) must match the cases in handleMessage; the 800
        // ms delay keeps the splash on screen briefly.
        splashHandler.sendEmptyMessageDelayed(1, 800);
    }

    @Override
    public void goToLogin() {
        splashHandler.sendEmptyMessageDelayed(2, 800);
    }

    @Override
    public void showUpgradeDialog(UpgradeInfoResp upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("发现新版本");
        builder.setMessage(upgradeInfo.getData().getVersion_desc());
        // Not cancelable, so only its buttons close the dialog; when the upgrade is forced, only
        // the update button is added.
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissionsAndDownload();
                dialog.dismiss();
            }
        });
        if (!upgradeInfo.getData().getUpgrade_force()) {
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dismisses first, then lets the presenter go on as if no upgrade had been
                    // offered.
                    splashPresenter.skipUpgrade();
                }
            });
        }
        builder.create().show();
    }

    private void requestPermissionsAndDownload() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        // Collects only the permissions not yet granted; if none are missing the download starts
        // at once, otherwise request code 1234 routes the answer to onRequestPermissionsResult.
        List<String> permsToRequest = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permsToRequest.add(perm);
            }
        }
        if (!permsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permsToRequest.toArray(new String[permsToRequest.size()]), 1234);
        } else {
            downloadApk(upgradeInfo.getData().getApk_link());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the first permission requested, decides the outcome; a denial
        // shows the upgrade dialog again so the user can retry or, if allowed, skip.
        if (requestCode == 1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadApk(upgradeInfo.getData().getApk_link());
        } else if (requestCode == 1234) {
            showUpgradeDialog(upgradeInfo);
        }
    }

    private void downloadApk(String apkUrl) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("下载应用程序更新");
        request.setDescription("正在下载应用程序更新，请稍候...");
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app-update.apk");
        // The id is stored before the receiver is registered, so the broadcast check can match it.
        downloadId = downloadManager.enqueue(request);

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The completion broadcast comes for every download on the device; -1 is the
                // fallback when the extra is missing. Only a matching id triggers the install, and
                // the receiver unregisters itself on that first match.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    unregisterReceiver(this);
                    installApk();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    private void installApk() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Asks DownloadManager for a content URI of the finished file instead of building a file
        // path.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the package installer open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the splash cannot be left before navigation
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁止返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
