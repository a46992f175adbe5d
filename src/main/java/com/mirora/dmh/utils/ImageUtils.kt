/*
 * Extension functions that load a URL or a resource id into an ImageView through Glide, either as
 * given, cropped to a circle, or center-cropped with rounded corners.
 */
package com.mirora.dmh.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 加载网络图片
 */
fun ImageView.setImageFromNet(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * 加载资源图片
 */
fun ImageView.setImageFromR(res: Int?) {
    Glide.with(this).load(res).into(this)
}

/**
 * 加载网络图片：radius 为 0 时裁成圆形，大于 0 时为圆角，单位dp
 */
fun ImageView.setCircleImageFromNet(url: String?, radius: Int = 0) {
    // Zero or a negative radius falls through to the circle crop.
    if (radius > 0) {
        // Converts dp to pixels with the display density: radius 8 at density 3 gives 24 px, and
        // toInt truncates any fraction.
        val px = (radius * resources.displayMetrics.density).toInt()
        Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(px)).into(this)
    } else {
        Glide.with(this).load(url).circleCrop().into(this)
    }
}

/**
 * 加载资源图片并裁成圆形
 */
fun ImageView.setCircleImageFromR(res: Int) {
    Glide.with(this).load(res).circleCrop().into(this)
}
