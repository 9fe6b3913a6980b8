/*
 * Connects the SDK's plugin and event interfaces to the AppsFlyer library through one lazily built
 * instance, which registers itself for lifecycle callbacks when it is created. init reads the key
 * from manifest metadata, starts AppsFlyer with a listener that only logs attribution results, and
 * then builds the AppflyerPlugin helper. Each eventDataUpLoad call parses its JSON into shared
 * fields, forwards types 201 and 204 that have a non-empty key as an AppsFlyer event, and then
 * resets those fields. setPluginName must run before any logging, because sendLog reads the
 * late-initialised name.
 */
package com.dh.usdk.plugin.appsflyer

import android.app.Activity
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.event.internal.interfaces.module.IEventTemplate
import com.dh.usdk.module.event.internal.utils.ULogUtils
import com.dh.usdk.plugin.appsflyer.thirdapi.AppflyerPlugin
import org.json.JSONException
import org.json.JSONObject

class AppsflyerPluginImpl : LifecycleObserver(),IEventTemplate{

    companion object {
        @JvmStatic
        val instance: AppsflyerPluginImpl = Holder.holder
    }

    /**
     * Keeping the instance in a nested object delays construction, and so observer registration,
     * until instance is first read.
     */
    object Holder {
        val holder = AppsflyerPluginImpl()
    }

    /**
     * This is late-initialised, so calling getPluginName or sendLog before setPluginName throws.
     */
    private lateinit var pluginName: String

    init {
        // observe lifecycle events
        LifecycleManager.instance.registerObserver(this)
    }

    fun getPluginName(): String {
        return pluginName
    }

    override fun getChannelVersion(): String {
        return "6.2.3"
    }

    override fun getPluginVersion(): String {
        return "1.1.4"
    }

    /**
     * The listener is passed to init before start, and AppflyerPlugin is built only after both, so
     * the UID it reads comes from a started library. super.init then reports success or failure to
     * the caller.
     */
    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        val appflyerKey = MetaDataUtils.getValue(UsdkInfoManager.instance.activity, "appflyer_key")
        LogUtils.d("appflyer_key $appflyerKey")
        val conversionDataListener: AppsFlyerConversionListener = object :
            AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                conversionData.keys.forEach { attributeKey ->
                    Log.d("LOG_TAG","attribute: $attributeKey = ${conversionData[attributeKey]}")
                }
            }

            override fun onConversionDataFail(errorMessage: String) {
                Log.d("LOG_TAG","error getting conversion data: $errorMessage")
            }

            override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                attributionData.keys.forEach { perKey ->
                    Log.d("LOG_TAG","attribute: $perKey = ${attributionData[perKey]}")
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                Log.d("LOG_TAG","error onAttributionFailure : $errorMessage")
            }

        }

        AppsFlyerLib.getInstance().init(appflyerKey, conversionDataListener, UsdkInfoManager.instance.activity)
        AppsFlyerLib.getInstance().start(UsdkInfoManager.instance.activity)
        appsflyerPlugin = AppflyerPlugin(getActivity())

        super.init(success, failed)
    }

   /**
    * The OAID is read from the "params" entry, and a missing or non-string value is ignored
    * without any logging.
    */
   fun setOaid(params : HashMap<String , Any>){
       val oaid = params["params"]
       if (oaid != null && oaid is String){
           val log = "appsflyer set oaid $oaid"
           LogUtils.d(log)
           sendLog(log)
           AppsFlyerLib.getInstance().setOaidData(oaid)
       }
   }

    /**
     * mAmount, mPrice, mCurrency and params hold data for the current event only. parsingEventData
     * fills them, and clearEventData resets them at the end of every eventDataUpLoad call.
     */
    private var mAmount : Double = 0.0

    private var mPrice : Double = 0.0

    private var mCurrency : String = ""

    private var params : String = ""

    var appsflyerPlugin: AppflyerPlugin? = null

    override fun eventDataUpLoad(funType: Int, key: String?, eventInfo: String?) {
        LogUtils.d("UDataAdapter eventDataUpLoad:$funType")
        LogUtils.d("UDataAdapter eventDataUpLoad: key=$key eventInfo=$eventInfo")
        val log = "UDataAdapter eventDataUpLoad: funType is $funType , key is $key , eventInfo is $eventInfo"
        sendLog(log)
        // Parsing runs before the type check so that params is ready for the forwarded map. Events
        // of other types are still parsed and then cleared.
        parsingEventData(eventInfo)

        // only these event types are forwarded to AppsFlyer
        if (funType == 201  ||  funType == 204){
            // A null or empty key skips forwarding, but the shared fields are still cleared below.
            if (key != null && key.isNotEmpty()){
                LogUtils.d("UDataAdapter eventDataUpLoad:$funType")
                val eventValueMap = simpleJsonToMap(params)
                event(getActivity(),key,eventValueMap)
            }
        }

        // The reset runs even when nothing was sent, so values from this event never carry over
        // into the next one.
        clearEventData()
    }

    private fun clearEventData(){
        mAmount = 0.0
        mPrice = 0.0
        mCurrency = ""
        params = ""
    }

    private fun event(
        activity: Activity,
        eventName: String,
        eventValue: Map<String, Any>
    ) {
        LogUtils.i("appflyer:event eventName:" + eventName)
        sendLog("appflyer event name is $eventName , value is $eventValue")

        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue)
    }

    /**
     * simple json 转 map
     */
    private fun simpleJsonToMap(params: String?): MutableMap<String, Any> {
        // Null, empty or malformed JSON returns an empty map, since the parse error is caught.
        // Values keep their parsed JSON types, so {"revenue":6,"id":"a"} becomes revenue=6 as an
        // Int and id="a".
        val eventValueMap: MutableMap<String, Any> = HashMap()
        if (params == null || params.length == 0) return eventValueMap
        try {
            val jsonObject = JSONObject(params)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject[key]
                //set to map
                eventValueMap[key] = value


            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return eventValueMap
    }

    private fun parsingEventData(eventInfo : String?) {

        if (eventInfo == null || eventInfo.length == 0) {
            return
        }

        // Keys missing from eventInfo keep their cleared defaults. A non-numeric amount or price
        // is caught and leaves 0.0, so price "600" gives 6.0 but "abc" stays 0.0. Malformed JSON
        // leaves every field unchanged.
        try {
            val jeventInfo = JSONObject(eventInfo)
            if (jeventInfo.has("amount")) {
                try {
                    mAmount = jeventInfo.getString("amount").toDouble()
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }
            }
            if (jeventInfo.has("price")) {
                try {
                    mPrice = jeventInfo.getString("price").toDouble() / 100 // 从分化为 元的单位
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }
            }
            if (jeventInfo.has("currency")) {
                mCurrency = jeventInfo.getString("currency")
            }
            if (jeventInfo.has("params")) {
                params = jeventInfo.getString("params")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun setPluginName(pluginName: String) {
       this.pluginName = pluginName
    }

    /**
     * 获取当前Activity为游戏场景Activity
     */
    private fun getActivity(): Activity{
        // This throws if UsdkInfoManager holds no game activity or the reference has been cleared,
        // so init and forwarded events depend on one being set.
        return UsdkInfoManager.instance.gameActivity?.get()!!
    }

    /**
     * 通过ULogUtils发送日志
     */
    fun sendLog(msg : String){
        // Each message is tagged with the plugin name and this instance.
        ULogUtils.sendLog(getPluginName(), this, msg)
    }

}
