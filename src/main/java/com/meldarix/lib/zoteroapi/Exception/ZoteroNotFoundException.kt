package com.meldarix.lib.zoteroapi.Exception

/** The web API answered 404: it has no such item or file. */
class ZoteroNotFoundException(message: String) : Exception(message)
