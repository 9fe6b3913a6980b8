/*
 * Forwards SDK analytics events to a Facebook event plugin, held by one shared instance that
 * registers with the lifecycle manager when it is built. init must run before eventDataUpLoad,
 * because until then the plugin field is null and uploads are silently dropped.
 */
package com.dh.usdk.plugin.event_facebook

import android.app.Activity
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.event.internal.interfaces.module.IEventTemplate
import com.dh.usdk.plugin.event_facebook.thirdapi.FacebookEventPlugin

/**
 * 数据接入模版，如果使用第三数据接入，则都要继承 IEventTemplate
 */
class EventFacebookPluginImpl : LifecycleObserver(), IEventTemplate {

    var facebookEventPlugin : FacebookEventPlugin?= null

    companion object {

        /**
         * 单例模式，SDK核心模块中会保证只有一份对象
         */
        @JvmStatic
        private val instance = EventFacebookPluginImpl.Holder.holder

        /**
         * 暴露对象的实例
         */
        @JvmStatic
        fun getInstance(): EventFacebookPluginImpl {
            return instance
        }
    }

    private object Holder {
        val holder = EventFacebookPluginImpl()
    }

    /**
     * Because this is lateinit, getPluginName throws if it is read before setPluginName has stored
     * a value.
     */
    private lateinit var pluginName: String
    fun getPluginName(): String {
        return pluginName
    }

    /**
     * 初始化回调
     */
    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        // A new plugin object is created on each init call and set up with the game activity
        // before the base init runs.
        facebookEventPlugin = FacebookEventPlugin()
        facebookEventPlugin?.init(getActivity())

        super.init(success, failed)
    }

    /**
     * 数据上报，结构：事件类型+事件Id+事件参数
     * @param eventType 事件类型
     * @param key 事件Id
     * @param eventInfo  事件参数
     */
    override fun eventDataUpLoad(
        eventType: Int,
        key: String?,
        eventInfo: String?
    ) {
        facebookEventPlugin?.eventDataUpLoad(eventType,key,eventInfo)

    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    private fun getActivity(): Activity {
        // Throws NullPointerException when no game activity is set or its reference returns null.
        return UsdkInfoManager.instance.gameActivity?.get()!!
    }

    override fun getChannelVersion(): String {
        return "13.2.0" //渠道interface 的版本号
    }

    override fun getPluginVersion(): String {
        return "1.2.0" //对接interface 的版本号
    }

    init {
        LifecycleManager.instance.registerObserver(this)
    }


}
