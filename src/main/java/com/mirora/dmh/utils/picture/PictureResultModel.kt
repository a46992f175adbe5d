package com.mirora.dmh.utils.picture

/**
 * 选图结果：compressPath 为压缩后用于上传的图片路径
 */
data class PictureResultModel(val compressPath: String?)
