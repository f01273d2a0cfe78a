package com.meldarix.lib.zoteroapi.Model

/**
 * The form fields an upload authorization asks to be sent with the file, by name.
 */
class ParamsPojo : HashMap<String, String>()
