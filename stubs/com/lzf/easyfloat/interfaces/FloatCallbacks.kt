// Stand-in for EasyFloat's callbacks (com.lzf.easyfloat.interfaces.FloatCallbacks): the one that is
// asked for, told when the floating view is created. See README, "Stand-ins".
package com.lzf.easyfloat.interfaces

import android.view.View

class FloatCallbacks {
    class Builder {
        internal var createResult: ((isCreated: Boolean, msg: String?, view: View?) -> Unit)? = null

        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            createResult = action
        }
    }
}
