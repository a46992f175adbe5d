/*
 * Shrinks a bitmap by re-encoding it as JPEG at falling quality until the bytes fit within
 * targetSize kilobytes, then decodes those bytes back into a bitmap.
 */
package com.mirora.dmh.utils.picture

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

fun compressBitmapQuality(bitmap: Bitmap?, targetSize : Int): Bitmap? {
    var quality = 100
    if (bitmap == null) return null
    var baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos) // 质量压缩方法，把压缩后的数据存放到baos中(100表示不压缩，0表示压缩到最小)
    var fileSize = baos.toByteArray().size / 1024
    // stop once the lowest valid JPEG quality has been tried
    while (fileSize > targetSize && quality >= 0){
        baos.reset()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        fileSize = baos.toByteArray().size / 1024
        // Tries 100, 80, 60, 40, 20 and 0; if quality 0 is still too large, the loop ends with
        // that smallest encoding left in baos.
        quality -= 20
    }
    var comp_bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
    return comp_bitmap
}
