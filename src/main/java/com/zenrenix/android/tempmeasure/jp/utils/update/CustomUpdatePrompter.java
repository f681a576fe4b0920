/*
 * Shows XUpdate's new-version prompt as a dialog. Choosing update queues the APK download in the
 * system DownloadManager and registers a receiver for download completion. When the broadcast for
 * that download id arrives, the receiver unregisters itself and opens the installer on the
 * downloaded file. For an ignorable update, a second button closes the dialog and reports
 * PROMPT_IGNORED to XUpdate.
 */
package com.zenrenix.android.tempmeasure.jp.utils.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;

/**
 * 版本更新提示：立即更新则下载安装包并安装，非强制升级时可暂不更新
 */
public class CustomUpdatePrompter implements IUpdatePrompter {

    @Override
    public void showPrompt(Context context, UpdateEntity updateEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本");
        builder.setMessage(updateEntity.getUpdateContent());
        // The dialog cannot be cancelled, so Back and outside taps do not close it; when the
        // update is not ignorable, the update button is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", (dialog, which) -> {
            // The application context is used because the download receiver is registered on it
            // and must outlive the dialog and its activity.
            downloadApk(context.getApplicationContext(), updateEntity.getDownloadUrl());
            dialog.dismiss();
        });
        if (updateEntity.isIgnorable()) {
            builder.setNegativeButton("暂不更新", (dialog, which) -> {
                dialog.dismiss();
                // 跳过本次更新，继续进入应用
                XUpdate.onUpdateError(UpdateError.PROMPT_IGNORED);
            });
        }
        builder.create().show();
    }

    private void downloadApk(Context context, String apkUrl) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("下载应用程序更新");
        request.setDescription("正在下载应用程序更新，请稍候...");
        request.setMimeType("application/vnd.android.package-archive");
        // App-specific external storage needs no storage permission to write to.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "app-update.apk");
        long downloadId = downloadManager.enqueue(request);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is broadcast for downloads in general; other ids are
                // ignored and the receiver stays registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    // Unregistering before installing means a repeated broadcast for the same id
                    // cannot start the installer twice.
                    context.unregisterReceiver(this);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                    // NEW_TASK is required because the start comes from a non-activity context,
                    // and the read grant lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13, a receiver registered at runtime must state whether it is exported;
        // EXPORTED lets the system's download broadcast reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
