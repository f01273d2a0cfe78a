/*
 * Lists the sync choices; the setup screen passes ZoteroAPI and ZoteroAPIManual.
 */
package com.meldarix.module.syncsetup

enum class SyncOption {
    Unset,

    LocalStorage,

    ZoteroAPI,

    Dropbox,

    GoogleDrive,

    Onedrive,

    ZoteroAPIManual
}
