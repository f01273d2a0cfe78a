package com.liulishuo.okdownload.core.file

/**
 * The file strategy LibDownload hands to OkDownload: OkDownload's own handling of the output file.
 */
class CustomProcessFileStrategy : ProcessFileStrategy()
