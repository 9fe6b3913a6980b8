package com.dh.usdk.module.event.internal.utils

import com.dh.ulibrary.model.ulog.ULogClient

/**
 * A plugin's log events, tagged with its name and class.
 */
object ULogUtils {
    fun sendLog(pluginName: String, plugin: Any, msg: String) {
        ULogClient.sendFlexibleEvent(pluginName, plugin.javaClass.simpleName, msg)
    }
}
