@file:JvmName("UpLoadUtilKt")

package com.mirora.dmh.utils

// EndPoint 请按照自己当前使用的 EndPoint 填写
const val ENDPOINT = "oss-cn-hangzhou.aliyuncs.com"

// bucket_name 请按照自己的 bucket_name 填写
const val BUCKET = "sample-upload-bucket"

// STS 鉴权需要使用。
const val STS_SERVER = ""

/**
 * Top-level constant, visible as UpLoadUtilKt.TAG from Java.
 */
const val TAG = "OSS"
