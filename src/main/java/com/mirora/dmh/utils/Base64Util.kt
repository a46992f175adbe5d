/*
 * Encodes bytes as standard Base64 with no line breaks in the output.
 */
package com.mirora.dmh.utils

import android.util.Base64

/**
 * 标准 Base64 编码（不换行）
 */
object Base64Util {

    fun encode(data: ByteArray): ByteArray = Base64.encode(data, Base64.NO_WRAP)
}
