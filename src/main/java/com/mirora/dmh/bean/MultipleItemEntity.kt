/*
 * Integer codes for the MultiItemEntity item type, one per kind of step entry that a multi-type
 * list adapter can render.
 */
package com.mirora.dmh.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

interface MultipleItemEntity : MultiItemEntity {
    companion object {
        const val TYPE_STEP_SAVE_IMG = 1//拖拽截屏
        const val TYPE_STEP_LINK = 2//打开链接（app，微信公众号等）
        const val TYPE_STEP_NOTE = 3//笔记
        const val TYPE_STEP_COPY_TEXT = 4//文案
        const val TYPE_STEP_ADD_IMG = 5//添加 本地图片/截图 到相册
        const val TYPE_STEP_EDIT=6//编辑

    }
}
