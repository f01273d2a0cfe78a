package com.meldarix.lib.router

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter

class MRouter {

    companion object{

        /**
         * ARouter applies debug and log flags only when set before init, so call these first.
         */
        fun openDebug() {
            ARouter.openDebug()
        }

        fun openLog() {
            ARouter.openLog()
        }

        fun init(application: Application) {
            ARouter.init(application)
        }

        fun inject(obj: Any){
            ARouter.getInstance().inject(obj)
        }
    }

}
