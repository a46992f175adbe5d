/*
 * Connects Glide to XPopup's image loader interface. loadImage shows the given source in an
 * ImageView, and getImageFile downloads it through Glide and returns the local file.
 */
package com.mirora.dmh.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

class ImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri).into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            // submit().get() blocks the calling thread until the download finishes; any exception
            // yields null.
            return Glide.with(context).downloadOnly()
                .load(uri).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
