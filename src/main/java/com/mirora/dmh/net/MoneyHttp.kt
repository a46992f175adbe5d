/*
 * Sends POST requests through one shared OkHttp client and reports results through callbacks.
 * initMoneyOkHttp must run before any request, because okHttpClient is lateinit and that call also
 * installs the signing interceptor. The httpPost and httpPostFile helpers build a form, raw or
 * multipart body and add the terminal, time and uid headers that the interceptor reads. They then
 * hand the Request to one of the two mallHttp variants. All callbacks run on OkHttp's worker
 * thread, not the UI thread.
 */
package com.mirora.dmh.net

import com.mirora.dmh.MSG_LOGIN_OUT
import com.mirora.dmh.base.MessageBus
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.utils.d
import com.mirora.dmh.utils.e
import com.google.gson.Gson
import com.sybelix.makemoney.MoneyMou
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.runOnUiThread

/**
 * Shared by the typed mallHttp to parse each response body, once into MoneyBo and once into the
 * caller's class.
 */
val gson = Gson()
lateinit var okHttpClient: OkHttpClient

fun initMoneyOkHttp() {
    // Every request sent through this client is signed by MoneyRequestInterceptor, and the 30 000
    // ms timeout applies separately to connect, read and write.
    okHttpClient = OkHttpClient().newBuilder()
        .addInterceptor(MoneyRequestInterceptor())
        .apply {
            val timeout = 30_000L
            connectTimeout(timeout, TimeUnit.MILLISECONDS)
            readTimeout(timeout, TimeUnit.MILLISECONDS)
            writeTimeout(timeout, TimeUnit.MILLISECONDS)
            retryOnConnectionFailure(true)
        }
        .build()

}

/**
 * Runs the request asynchronously and returns the Call at once, so a caller can cancel it. The
 * lambdas are crossinline because they are invoked from inside the anonymous Callback.
 */
inline fun <T> Request.mallHttp(
        cls: Class<T>,
        crossinline result: (data: T) -> Unit,
        crossinline success: (data: T) -> Unit,
        crossinline fail: (e: Throwable) -> Unit
): Call {

    val newCall = okHttpClient.newCall(this)
    newCall.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e("httpGetError----->请求：${this@mallHttp.toString()}\n----->错误：${e.message} ")
            fail(e)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                // string() reads the whole body once, and that body is reused for every parse
                // below; a missing body ends in fail through the catch.
                val body = response.body()?.string()
                d("httpGetError----->请求：${this@mallHttp.toString()}\n----->成功：${body} ")
                // A non-2xx status never reaches result; a 500, for example, reports only the
                // generic exception.
                if (response.code() !in 200..299) {
                    fail(Exception("系统异常"))
                } else {
                    val basicBo: MoneyBo = gson.fromJson(body,MoneyBo::class.java)
                    // result gets the parsed object for every 2xx reply, whatever its envelope
                    // code, so code 10113 calls result and then fail.
                    result(gson.fromJson(body, cls))
                    // Only envelope code 200 counts as success; any other code ends in fail
                    // carrying error_txt.
                    if(basicBo.code==200){
                        success(gson.fromJson(body, cls))
                    }else if(basicBo.code==10113){
                        // 登录失效：清除用户信息并通知退出登录
                        MoneyMou.mMoneyApp.runOnUiThread {
                            // The cleanup is posted to the UI thread, so the fail below may run
                            // before the user info is cleared.
                            MoneyUserInfoManager.instance.cleanUserInfo()
                            MessageBus.post(MSG_LOGIN_OUT, "")
                        }
                        fail(Throwable(basicBo.error_txt))
                    }else{
                        fail(Throwable(basicBo.error_txt))
                    }
                }
            }catch (e:Throwable){
                // Also catches exceptions thrown by result or success themselves, so a callback
                // that has already run may be followed by fail.
                e.printStackTrace()
                d("httpGetError----->请求：${this@mallHttp.toString()}----->catch错误：${e.message} ")
                fail(e)
            }
        }
    })
    return newCall
}

/**
 * Passes any Response, including non-2xx codes, straight to success without reading or closing it,
 * which leaves the body to the caller.
 */
fun Request.mallHttp(success: (response: Response) -> Unit,fail: (e: Throwable) -> Unit): Call {
    val newCall = okHttpClient.newCall(this)
    newCall.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e("httpGetError----->请求：${this@mallHttp.toString()}n----->错误：${e.message}")
            fail(e)
        }

        override fun onResponse(call: Call, response: Response) {
            success(response)
        }
    })
    return newCall
}

inline fun String.httpPost(
        requestBody: RequestBody,
        noinline success: (response: Response) -> Unit,
        noinline fail: (e: Throwable) -> Unit
): Call {

    // The x-firebird-time value, in epoch milliseconds, is what MoneyRequestInterceptor signs
    // with, so it must be set here before the call runs.
    val request = Request.Builder().url(this)
            .post(requestBody)
            .addHeader("x-firebird-terminal", "android")
            .addHeader("x-firebird-time", "${System.currentTimeMillis()}")
            .addHeader("x-firebird-uid", MoneyUserInfoManager.instance.getUserId())
            .build()

    return request.mallHttp(success, fail)
}

inline fun <T> String.httpPost(
        requestBody: RequestBody,
        cls: Class<T>,
        crossinline result: (data: T) -> Unit,
        crossinline success: (data: T) -> Unit,
        noinline fail: (e: Throwable) -> Unit
): Call {

    val request = Request.Builder().url(this)
            .post(requestBody)
            .addHeader("x-firebird-terminal", "android")
            .addHeader("x-firebird-time", "${System.currentTimeMillis()}")
            .addHeader("x-firebird-uid", MoneyUserInfoManager.instance.getUserId())
            .build()


    return request.mallHttp(cls, result, success, fail)
}

inline fun String.httpPost(
        formData: HashMap<String, String>,
        noinline success: (response: Response) -> Unit,
        noinline fail: (e: Throwable) -> Unit
): Call {

    return this.httpPost(formData.createFormBody(), success, fail)
}

inline fun <T> String.httpPost(
        formData: HashMap<String, String>,
        cls: Class<T>,
        crossinline result: (data: T) -> Unit,
        crossinline success: (data: T) -> Unit,
        noinline fail: (e: Throwable) -> Unit
): Call {

    return this.httpPost(formData.createFormBody(), cls, result, success, fail)
}

inline fun <T> String.httpPostFile(
        formData: HashMap<String, String>,
        file: File,
        cls: Class<T>,
        crossinline onResult: (data: T) -> Unit,
        crossinline success: (data: T) -> Unit,
        noinline fail: (e: Throwable) -> Unit
): Call {
    // The file goes in a part named file, and the map goes in as an unnamed form-encoded part,
    // which the interceptor picks out by its content type for signing.
    var multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.createFileBody())
            .addPart(formData.createFormBody())
            .build()

    return this.httpPost(multipartBody, cls, onResult, success, fail)
}


/**
 * Adds each entry as a form field. For a value starting with "[", the first and last characters
 * are dropped and the rest is split on commas. For example, "[3,,7]" gives two fields, 3 and 7,
 * both named by the key, because empty pieces are skipped. Pieces are not trimmed, so "[a, b]"
 * yields "a" and " b".
 */
fun HashMap<String, String>.createFormBody(): RequestBody {
    val builder = FormBody.Builder()
    for (mutableEntry in this) {
        // 以"["开头的值按逗号拆分成多个同名字段
        if (mutableEntry.value.startsWith("[")) {
            mutableEntry.value.substring(1, mutableEntry.value.length - 1).split(",").forEach {

                if (it.isNotEmpty()) {
                    builder.add(mutableEntry.key, it)
                }

            }

        } else {
            builder.add(mutableEntry.key, mutableEntry.value)
        }
    }
    return builder.build()
}

fun File.createFileBody(): RequestBody {
    return RequestBody.create(
            MediaType.parse("multipart/form-data"), this
    )
}
