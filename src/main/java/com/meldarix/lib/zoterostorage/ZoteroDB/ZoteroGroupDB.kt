/*
 * Builds one ZoteroDB per group ID on the first getGroup call for that ID, then returns the same
 * cached instance.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB

import android.content.Context

class ZoteroGroupDB(val context: Context) {

    private val groups = mutableMapOf<Int,ZoteroDB>()

    fun getGroup(groupID : Int) : ZoteroDB{
        return if(groups.keys.contains(groupID)){
            groups[groupID]!!
        }else{
            val db = ZoteroDB(context,groupID)
            groups[groupID]= db
            db
        }
    }
}
