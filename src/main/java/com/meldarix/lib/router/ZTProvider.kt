package com.meldarix.lib.router

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 自定义路由服务基类
 */
interface ZTProvider : IProvider
