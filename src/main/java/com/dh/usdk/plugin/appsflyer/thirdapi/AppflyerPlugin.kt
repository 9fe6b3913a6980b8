/*
 * On construction, applies the debug-log setting to AppsFlyer and publishes its device UID under
 * "appflyer_id" in ParameterManager, logging through the AppsflyerPluginImpl singleton.
 */
package com.dh.usdk.plugin.appsflyer.thirdapi

import android.app.Activity
import com.appsflyer.AppsFlyerLib
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.plugin.appsflyer.AppsflyerPluginImpl

 class AppflyerPlugin(activity : Activity) {

    companion object{

        @JvmStatic
        private val instance : AppflyerPlugin? = null
    }

     init {
         initAppflyer(activity)
     }

     private fun initAppflyer(activity: Activity) {
         AppsFlyerLib.getInstance().setDebugLog(LogUtils.isDebug())
         sendLog("init appflyer isDebug is ${LogUtils.isDebug()}")
         setAppflyerID(activity)
     }

     fun setAppflyerID(activity: Activity?) {
         // A null activity throws at the !! despite the nullable parameter type.
         val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity!!)
         sendLog("appFlyerId :$appsFlyerId")
         ParameterManager.putData("appflyer_id", appsFlyerId)
     }

     private fun sendLog(msg :String){
         // Logging goes through the singleton, so its plugin name must already be set.
         AppsflyerPluginImpl.instance.sendLog(msg)
     }
}
