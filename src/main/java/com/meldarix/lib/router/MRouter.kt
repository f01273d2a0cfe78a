package com.meldarix.lib.router

import android.app.Application

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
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
            // ARouter finds no routes by scanning dex files here, so the groups that arouter-compiler
            // wrote for this module (AROUTER_MODULE_NAME "app") are registered one by one.
            val groups = HashMap<String, Class<out IRouteGroup>>()
            (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app")
                .getDeclaredConstructor().newInstance() as IRouteRoot).loadInto(groups)
            for (group in groups.values) {
                ARouter.getInstance().addRouteGroup(group.getDeclaredConstructor().newInstance())
            }
        }

        fun inject(obj: Any){
            ARouter.getInstance().inject(obj)
        }
    }

}
