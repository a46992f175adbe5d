/*
 * Uploads a local image file to an OSS bucket in the background and reports progress, success or
 * failure through the caller's lambdas. Each upLoadImage call builds its own client configuration,
 * a put request whose key comes from the current time, and a new OSSClient with an STS credentials
 * provider, then starts the asynchronous put. Only progress is moved onto the Activity's UI
 * thread. The success and failure lambdas run on whatever thread the SDK calls back on. One shared
 * instance is reached through the companion's instance.
 */
package com.mirora.dmh.utils

import android.app.Activity
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

// EndPoint 请按照自己当前使用的 EndPoint 填写
const val ENDPOINT = "oss-cn-hangzhou.aliyuncs.com"

// bucket_name 请按照自己的 bucket_name 填写
const val BUCKET = "sample-upload-bucket"

// STS 鉴权需要使用。
const val STS_SERVER = ""

const val TAG = "OSS"

class UpLoadUtil private constructor() {

    /**
     * The nested holder object is initialized once by the JVM, so only one UpLoadUtil is ever
     * built.
     */
    private object SingletonHolder {
        val holder = UpLoadUtil()
    }

    fun upLoadImage(
        context: Activity,
        filePath: String,
        onProgress: (currentSize: Long, totalSize: Long) -> Unit,
        onSuccess: (objectKey: String?) -> Unit,
        onFailure: () -> Unit
    ) {
        val conf = ClientConfiguration()
        // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds. The request is retried at most
        // 2 more times after an error.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 10
        conf.maxErrorRetry = 2

        // The key is time based. At 1700000000000 ms it becomes
        // sample-upload-bucket/1700000000000.jpg, and two uploads started in the same millisecond
        // get the same key.
        val put = PutObjectRequest(
            BUCKET,
            createObjKey(),
            filePath
        )
        put.progressCallback = object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(
                request: PutObjectRequest,
                currentSize: Long,
                totalSize: Long
            ) {
                // This hop lets onProgress touch views safely.
                context.runOnUiThread { onProgress(currentSize, totalSize) }
            }
        }

        val oss = OSSClient(context, ENDPOINT, OSSAuthCredentialsProvider(STS_SERVER), conf)
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // Gets the key that was uploaded, or null if the SDK passes no request. The caller
                // must switch threads itself before touching the UI.
                onSuccess(request?.objectKey)
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // Either exception may be null. The error details are only printed, and onFailure
                // gets no arguments.
                clientException?.printStackTrace()
                serviceException?.printStackTrace()
                onFailure()
            }
        })
    }

    // 上传到 oss 上时的 key，这里设定为 bucket_name 文件夹下，且文件名为当前时间戳
    private fun createObjKey() = BUCKET + File.separator + "${System.currentTimeMillis()}.jpg"

    companion object {

        val instance = SingletonHolder.holder
    }
}
