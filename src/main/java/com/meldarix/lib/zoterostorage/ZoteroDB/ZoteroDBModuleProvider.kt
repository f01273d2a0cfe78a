/*
 * Provider with an empty init; zoteroDB must be assigned before it is read, or access throws.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB

import android.content.Context

@Deprecated("")
class ZoteroDBModuleProvider: IZoteroDBProvider{

    lateinit var zoteroDB: ZoteroDB

    override fun init(context: Context?) {
    }
}
