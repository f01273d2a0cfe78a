/*
 * Defines two constants, ZOTERO and WEBDAV_UNIVERSAL, naming transfer kinds.
 */
package com.meldarix.service.user.Zotero.Transfer

enum class TransferType {
    ZOTERO,
    WEBDAV_UNIVERSAL
}
