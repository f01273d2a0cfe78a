/*
 * Orders strings whose first character is a letter before all others, such as empty or digit-led
 * strings. Within each group, plain String.compareTo decides the order.
 */
package com.brabedor.zotero.utils

import java.util.Comparator

class SimpleComparator: Comparator<String> {
    override fun compare(s1: String, s2: String): Int {
        val isEnglish1 = isEnglish(s1)
        val isEnglish2 = isEnglish(s2)

        return when {
            isEnglish1 && !isEnglish2 -> -1
            !isEnglish1 && isEnglish2 -> 1
            else -> s1.compareTo(s2)
        }
    }

    private fun isEnglish(s: String): Boolean {
        return s.isNotEmpty() && s[0].isLetter()
    }
}
