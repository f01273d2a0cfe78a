package com.meldarix.lib.router

import android.app.Application

import com.alibaba.android.arouter.core.LogisticsCenter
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
            // ARouter finds no routes by scanning dex files here, so the groups that arouter-compiler
            // wrote for this module (AROUTER_MODULE_NAME "app") and ARouter's own (its interceptor
            // service, which init looks up and every page navigation calls) are registered first.
            val groups = HashMap<String, Class<out IRouteGroup>>()
            for (module in listOf("app", "arouterapi")) {
                (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module")
                    .getDeclaredConstructor().newInstance() as IRouteRoot).loadInto(groups)
            }
            for ((name, group) in groups) {
                LogisticsCenter.addRouteGroupDynamic(name, group.getDeclaredConstructor().newInstance())
            }
            ARouter.init(application)
        }

        fun inject(obj: Any){
            ARouter.getInstance().inject(obj)
        }
    }

}
