/*
 * Compares strings with the given Collator after NFKD normalization, which splits an accented
 * letter such as "é" into its base letter plus a combining mark.
 */
package com.brabedor.zotero.utils

import java.text.Collator
import java.util.Comparator

class PinyinComparator(private val collator: Collator) : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        val s1 = java.text.Normalizer.normalize(o1, java.text.Normalizer.Form.NFKD)
        val s2 = java.text.Normalizer.normalize(o2, java.text.Normalizer.Form.NFKD)
        return collator.compare(s1, s2)
    }
}
