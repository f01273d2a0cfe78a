/*
 * Receives the stored settings' version number after each successful settings write.
 */
package com.meldarix.module.zoterodb

interface OnSettingChangedListener {
    fun onChanged(newVersion: Int)
}
