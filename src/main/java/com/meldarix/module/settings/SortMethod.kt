/*
 * The sort choices; PreferenceManager stores them by constant name.
 */
package com.meldarix.module.settings

enum class SortMethod {
    TITLE,
    DATE,
    DATE_ADDED,
    AUTHOR
}
