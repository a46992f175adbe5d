/*
 * Helpers for showing photos the right way up. getImageOrientation turns a file's EXIF orientation
 * tag into degrees, and rotateBitmap can apply those degrees to make a rotated copy.
 * bitmap2Drawable wraps a bitmap as a drawable using the app-wide resources.
 */
package com.mirora.dmh.utils.picture

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface

import com.sybelix.makemoney.MoneyMou

import java.io.IOException

fun bitmap2Drawable(
    bitmap: Bitmap?
) : Drawable? {
    var drawable : Drawable? = null
    if (bitmap != null) {
        drawable = BitmapDrawable(MoneyMou.mMoneyApp.resources, bitmap)
    }
    return drawable
}

fun getImageOrientation(
    path : String
) : Int {
    // Stays 0 when the file can't be read, so callers then apply no rotation.
    var rotation = 0
    try {
        val exif = ExifInterface(path)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        // Only the three plain rotation tags map to degrees; mirrored orientations and a missing
        // tag, which defaults to normal, give 0.
        rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return rotation
}

fun Bitmap.rotateBitmap(angle: Int) : Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle.toFloat())
    // The final true asks for filtering, which smooths pixels at angles that aren't multiples of
    // 90; at 90 or 270 the width and height swap.
    val bitmap = Bitmap.createBitmap(
        this@rotateBitmap,
        0,
        0,
        this@rotateBitmap.width,
        this@rotateBitmap.height, matrix, true
    )
    return bitmap
}
