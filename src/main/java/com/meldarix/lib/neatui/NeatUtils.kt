/*
 * Declares an empty class with no members and no behavior.
 */
package com.meldarix.lib.neatui

class NeatUtils {
}
