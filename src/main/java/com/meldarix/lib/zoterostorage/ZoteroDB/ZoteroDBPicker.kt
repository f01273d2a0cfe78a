/*
 * Keeps both sources in one object that can be passed around; getZoteroDB always returns the same
 * own-library instance.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB

/**
 * Hands out the ZoteroDB of the user's own library; the group libraries' ones come from
 * zoteroGroupDB.
 */
class ZoteroDBPicker(private val zoteroDB: ZoteroDB, val zoteroGroupDB: ZoteroGroupDB) {
    fun getZoteroDB(): ZoteroDB = zoteroDB
}
