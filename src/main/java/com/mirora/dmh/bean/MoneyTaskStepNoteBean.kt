package com.mirora.dmh.bean

/**
 * 任务步骤说明弹窗中的一条：序号、标题、内容
 */
class MoneyTaskStepNoteBean(val noteId: Int, val noteTitle: String, val noteContent: String?)
