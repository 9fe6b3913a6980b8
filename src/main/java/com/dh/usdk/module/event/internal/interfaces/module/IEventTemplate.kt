package com.dh.usdk.module.event.internal.interfaces.module

/**
 * An event plugin. Its other functions are called by name with the params map.
 */
interface IEventTemplate {
    fun setPluginName(pluginName: String)

    /**
     * @param funType the event's type
     * @param key the event's id
     * @param eventInfo the event's JSON
     */
    fun eventDataUpLoad(funType: Int, key: String?, eventInfo: String?)

    fun getChannelVersion(): String

    fun getPluginVersion(): String
}
