/*
 * Base fragment offering an overridable onBackPressed hook, which does nothing by default;
 * onCreate adds nothing.
 */
package com.meldarix.lib.common.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 处理返回键
     */
    open fun onBackPressed() {
    }
}
