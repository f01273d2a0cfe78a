package com.meldarix.lib.common.di

/**
 * AppComponent提供者
 */
interface AppComponentProvider {
    /**
     * 向AppComponent中注入引用
     */
    fun inject(obj: Any)
}
