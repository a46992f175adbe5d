/*
 * Top-level helpers for local files. They publish a photo to the gallery, launch the system
 * installer for an APK file, and write a Bitmap as a JPEG under external storage with a timestamp
 * name. They also pull a file name out of a URL. saveBitmapFile takes its file name from
 * createFileName; the other helpers do not depend on one another.
 */
package com.mirora.dmh.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

fun displayToGallery(context:Context, photoFile: File?) {
    // A null or missing file returns silently, with no insert and no broadcast.
    if (photoFile == null || !photoFile.exists()) {
        return
    }
    val photoPath = photoFile.absolutePath
    val photoName = photoFile.name
    try {
        // Adds a copy of the image to the MediaStore. The broadcast below then asks the media
        // scanner to index the file at its own path as well.
        MediaStore.Images.Media.insertImage(
            context.contentResolver,
            photoPath,
            photoName,
            null
        )
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    }
    val aimPath = photoPath
    val path = Uri.parse("file://$aimPath")
    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path)
    context.sendBroadcast(intent)
}


  fun startInstall(context: Context, file: File?) {
      // 跳转界面，开始安装
    file?.run {
        val intent = Intent(Intent.ACTION_VIEW)
        // 判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= 24) {
            val apkUri = FileProvider.getUriForFile(context, "com.example.defubaoapp.fileProvider", file)
            intent.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType( apkUri, "application/vnd.android.package-archive")
            }
        } else {
            intent.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                setDataAndType(
                    Uri.fromFile( this@run),
                    "application/vnd.android.package-archive"
                )
            }
        }
      context.startActivity(intent)
    }
}


fun saveBitmapFile(bitmap: Bitmap): File {
    // FileOutputStream does not create parent directories; its FileNotFoundException is an
    // IOException, so it is caught and the File is still returned even if nothing was written.
    val file = File(
        Environment.getExternalStorageDirectory().absolutePath + "/makeMoney/image/" + createFileName()
    )
    try {
        val fileOutputStream = FileOutputStream(file)
        val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)
        bufferedOutputStream.flush()
        bufferedOutputStream.close()
    }catch (e:IOException){
        e.printStackTrace()
    }

    return file
}

fun createFileName():String{
    val cal: Calendar = GregorianCalendar()
    // The pattern gives 14 digits plus ".jpg" at one-second resolution, so two calls in the same
    // second produce the same name.
    val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
    return sdf.format(cal.time) + ".jpg"
}

fun getUrlFileName(url: String): String? {
    // Trailing empty segments are dropped, so "a/b/" ends in "b". An empty URL leaves no segments
    // and returns null.
    val split: Array<String> = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    for (s in split) {
        if (s.contains("?")) {
            val indexOf = s.indexOf("?")
            if (indexOf != -1) {
                return s.substring(0, indexOf)
            }
        }
    }
    return if (split.isNotEmpty()) {
        split[split.size - 1]
    } else null
}
