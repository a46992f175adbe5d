package com.zensara.newguide.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.zensara.newguide.util.SPUtils;

/**
 * Downloads an APK with the system DownloadManager. The download id is stored under
 * DownloadManager.EXTRA_DOWNLOAD_ID, where ApkInstallReceiver looks for it to install only this
 * app's download.
 */
public class DownloadApk {

    public static void downloadApk(Context context, String url, String title, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription("正在下载");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        SPUtils.getInstance().put(DownloadManager.EXTRA_DOWNLOAD_ID, id, true);
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
    }
}
