package com.mirora.dmh.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 签名加密工具
 */
object EncryptUtil {

    private const val HMAC_SHA1 = "HmacSHA1"

    /**
     * 使用 HMAC-SHA1 对 data 签名，data 和 key 均按 UTF-8 取字节
     * @return 签名结果的原始字节
     */
    fun hmacSHA1Encrypt(data: String, key: String): ByteArray {
        var keyBytes = key.toByteArray(Charsets.UTF_8)
        // 未登录时 secret 为空；HMAC 会把密钥补零到块长，空密钥与单个0字节密钥结果相同，
        // 而 SecretKeySpec 不接受空数组
        if (keyBytes.isEmpty()) {
            keyBytes = ByteArray(1)
        }
        val mac = Mac.getInstance(HMAC_SHA1)
        mac.init(SecretKeySpec(keyBytes, HMAC_SHA1))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }
}
