/*
 * Callbacks for a note-creation session: the first save calls onSubmit, and later saves call
 * onUpdate.
 */
package com.meldarix.modulenoteeditor.contract

interface OnNoteCreateListener{
    
    /**
     * 创建提交
     */
    fun onSubmit(noteText: String)

    /**
     * 更新提交
     */
    fun onUpdate(noteKey: String, noteText: String)

    /**
     * 取消创建
     */
    fun onCancel()

}
