package com.dh.usdk.module.pay.internal.interfaces.module

import com.dh.ulibrary.bean.UOrderInfo

/**
 * A pay plugin. Its other functions are called by name with the params map.
 */
interface IPayTemplate {
    fun setPluginName(pluginName: String)

    fun pay(orderInfo: UOrderInfo)

    fun getChannelVersion(): String

    fun getPluginVersion(): String
}
