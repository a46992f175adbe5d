/*
 * Listens for DownloadManager completion broadcasts and announces each one on RxBus. When the
 * finished download's id matches the id stored in SPUtils, it launches the system package
 * installer on the file. One shared instance is kept in sReceiver, and both registerReceiver and
 * unregisterReceiver act on it, so getInstance has to run before registering.
 */
package com.zensara.newguide.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.rxbus.RxBus;
import com.zensara.newguide.util.FileUtil;
import com.zensara.newguide.util.SPUtils;

import java.io.File;

public class ApkInstallReceiver extends BroadcastReceiver {

    private static ApkInstallReceiver sReceiver;

    private ApkInstallReceiver() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static ApkInstallReceiver getInstance() {
        if (sReceiver == null) {
            sReceiver = new ApkInstallReceiver();
        }
        return sReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Posted for every completed download before the id check, so subscribers also hear
            // about downloads that are not installed.
            RxBus.getDefault().post("down_load_complete");
            installApk(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        }
    }

    private void installApk(Context context, long downloadId) {
        //检查下载的apk是否为本地下载的apk
        long id = SPUtils.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Completions of other downloads carry different ids and are skipped without any message.
        if (downloadId == id) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Returns null when the download did not succeed, which leads to the failure toast
            // below.
            Uri downloadFileUri = manager.getUriForDownloadedFile(downloadId);
            if (downloadFileUri != null) {
                // Stores the URI path under the key downloadApk2.
                SPUtils.getInstance().put("downloadApk2", downloadFileUri.getPath());
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from a receiver's Context
                // rather than from an Activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file = new File(FileUtil.getRealFilePath(context, downloadFileUri));
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, "com.example.defubaoapp.fileProvider", file);
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(install);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(sReceiver, intentFilter);
    }

    public void unregisterReceiver(Context context) {
        if (sReceiver != null) {
            try {
                // Exceptions are swallowed, so unregistering when not registered, or twice, has no
                // visible effect.
                context.unregisterReceiver(sReceiver);
            } catch (Exception e) {
            }
        }
    }
}
