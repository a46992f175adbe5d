/*
 * Builds the value of an HTTP authentication header by signing a canonical text of the request.
 * buildAuthentication flattens and sorts the parameters. getEncodeData joins the method, URI, user
 * token, user id, time and a fixed terminal value into newline-separated lines. getSignature
 * passes that text and the secret from MoneyUserInfoManager to EncryptUtil.hmacSHA1Encrypt, then
 * Base64-encodes and URL-encodes the result. The token, id and secret are read from
 * MoneyUserInfoManager on every call, so they must be set before a request is signed.
 */
package com.mirora.dmh.utils

import android.text.TextUtils
import com.mirora.dmh.manager.MoneyUserInfoManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.TreeSet
import kotlin.text.Charsets

class AuthenticationUtil {

    companion object {
        /**
         * Created on first access under a lock; every later access returns the same object.
         */
        val instance: AuthenticationUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AuthenticationUtil()
        }
    }

    fun buildAuthentication(
        httpMethod: String,
        requestUri: String,
        params: HashMap<String, Array<String>>,
        requestTime: String
    ): String {
        // 对请求参数进行排序
        val sortParas: TreeSet<String> = TreeSet()
        // Each value of a multi-valued key becomes its own "key=value" entry. The TreeSet sorts
        // the whole strings and drops duplicate pairs, so {b:[2,1], a:[3]} yields a=3, b=1, b=2.
        for (set in params.entries) {
            for (value in set.value) {
                sortParas.add(set.key + "=" + value)
            }
        }
        val sbData = getEncodeData(httpMethod, requestUri, sortParas, requestTime)

        val signature: String = getSignature(sbData, MoneyUserInfoManager.instance.getSecret())
        // If signing failed, the signature is empty and the header ends with "token:".
        return "Basic " + MoneyUserInfoManager.instance.getUserToken() + ":" + signature
    }

    private fun getSignature(data: String, key: String): String {
        try {
            val resultBin = EncryptUtil.hmacSHA1Encrypt(data, key)
            val bytes = String(Base64Util.encode(resultBin), Charsets.UTF_8)
            return URLEncoder.encode(bytes, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // Reached only when one of the three caught exceptions occurred.
        return ""
    }

    private fun getEncodeData(
        httpMethod: String, requestUri: String,
        keyValuesParams: TreeSet<String>, time: String
    ): String {
        val sb = StringBuffer()
        sb.append(httpMethod)
        sb.append("\n")
        sb.append(requestUri)
        sb.append("\n")
        sb.append(MoneyUserInfoManager.instance.getUserToken())
        sb.append("\n")
        sb.append("x-firebird-uid")
        sb.append(":")
        sb.append(MoneyUserInfoManager.instance.getUserId())
        sb.append("\n")
        sb.append("x-firebird-time")
        sb.append(":")
        sb.append(time)
        sb.append("\n")
        sb.append("x-firebird-terminal")
        sb.append(":")
        sb.append("android")
        sb.append("\n")
        // Every line ends with "\n". The parameter line and its newline are left out entirely when
        // there are no parameters.
        if (keyValuesParams.size != 0) {
            sb.append(TextUtils.join("&", keyValuesParams))
            sb.append("\n")
        }
        return sb.toString()
    }
}
