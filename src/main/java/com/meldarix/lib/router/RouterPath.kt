/*
 * Route path strings for screens opened through ARouter, which by default takes each path's first
 * segment as its group, so PAGE_LIBRARY belongs to group "app".
 */
package com.meldarix.lib.router

object RouterPath {
    const val PAGE_LAUNCH = "/launch/LaunchView"
    const val PAGE_ATTACHMENT_MANAGER = "/resource/AttachmentManager"

    const val PAGE_DOWNLOAD_MANAGER = "/download/DownloadManager"

    const val PAGE_ATTACHMENT = "/attachment/AttachmentViewerActivity"

    const val PAGE_LIBRARY = "/app/LibraryActivity"
    const val PAGE_SETTINGS = "/setting/SettingsActivity"

    const val PAGE_WEBDAV_SETUP = "/webdav/WebDAVSetupView"
    const val PAGE_SYNC_SETUP = "/setup/SyncSetupView"
}
