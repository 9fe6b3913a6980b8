/*
 * Adapts the SDK's pay template to a Google billing backend. init builds a GooglePayPlugin for the
 * current game activity and connects it. pay turns a UOrderInfo into a billing call. The query and
 * consume methods forward requests to the ExpandPlugin singleton under numeric function codes. One
 * shared instance is reached through getInstance, and each instance registers itself with
 * LifecycleManager when built. Order matters: pay's billing call is skipped while payPlugin is
 * null, so init must run first, and setPluginName must run before getPluginName.
 */
package com.dh.usdk.plugin.googlebilling

import android.app.Activity
import android.text.TextUtils

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.bean.UOrderInfo
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.module.pay.internal.interfaces.module.IPayTemplate
import com.dh.usdk.plugin.googlebilling.thirdapi.ExpandPlugin
import com.dh.usdk.plugin.googlebilling.thirdapi.GooglePayPlugin
import com.dh.usdk.plugin.googlebilling.thirdapi.sendLog

import org.json.JSONException
import org.json.JSONObject

class GooglebillingPluginImpl : LifecycleObserver() ,IPayTemplate {

    /**
     * Null until init runs, so the ?. calls in pay and onDestroy skip the billing plugin until
     * then.
     */
    var payPlugin: GooglePayPlugin? = null
    var expandPlugin: ExpandPlugin? = ExpandPlugin.getInstance()
    var groupsProductIds: MutableList<String>? = null
    /**
     * If getPluginName runs before setPluginName, it throws UninitializedPropertyAccessException.
     */
    private lateinit var pluginName: String
    /**
     * Guards against overlapping connects. It is cleared before connect and set again in either
     * connect callback, so a second init while one is pending re-creates payPlugin but starts no
     * new connect.
     */
    var isCanConnect = true

    init {
        LifecycleManager.instance.registerObserver(this)
    }

    object Holder{
        val holder = GooglebillingPluginImpl()
    }

    fun getPluginName(): String {
        return pluginName
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        LogUtils.d("SdkAdapter init")
        payPlugin = GooglePayPlugin.init(activity)
        if (isCanConnect) {
            isCanConnect = false
            payPlugin?.connect(object : GooglePayPlugin.GoogleConnectInterf {
                override fun success() {
                    isCanConnect = true
                    success.invoke()
                }

                override fun failed(msg: String) {
                    isCanConnect = true
                    success.invoke()
                }
            })
        }
    }

    private val activity: Activity
        get() {
            // The !! throws NullPointerException when no game activity is set or its reference has
            // been cleared, so init must run while the game activity is alive.
            return UsdkInfoManager.instance.gameActivity?.get()!!
        }

    fun queryProductDetails(params:HashMap<String?,Any?>){
        try {
            LogUtils.d("queryProductDetails"+params)
            // Any value under "products" is passed on as its toString text. Only a missing key or
            // a null value takes the failure path, which reports to both expandPlugin and sendLog.
            val productList: String? = params["products"]?.toString()
            if(productList == null){
               expandPlugin?.queryOrderDetailsFailed("query product failed,product list is null")
               sendLog("query product failed,product list is null")
                return
            }
            // 查询商品详情
            expandPlugin?.callFunctionWithCallback(
                101,
                productList
            )
        } catch (e: JSONException) {
            LogUtils.e("json error",e)
        }

    }

    fun queryUncompleteTransaction(params:HashMap<String?,Any?>){
        // 查询未完成的交易
        expandPlugin?.callFunctionWithCallback(
            102,
            ""
        )
    }

    fun consumeProduct(params:HashMap<String?,Any?>){
        // 消耗商品
         expandPlugin?.callFunctionWithCallback(
            103,
            CodeUtils.map2JsonSafety(params)
        )
    }

    override fun pay(orderInfo: UOrderInfo) {
        LogUtils.d("PayAdapter pay ")
        // Defaults to a one-time purchase; only payType 2 switches to subscriptions.
        var billingType = "inapp"
        groupsProductIds = null // oldProductIds of an earlier order do not carry over
        if (orderInfo.getPayType() == 2) {//订阅
            billingType = "subs"
            if(orderInfo.getPlatformInfo() != null && orderInfo.getPlatformInfo().length >0) {
                try {
                    val platformInfo = JSONObject(orderInfo.getPlatformInfo())
                    // Example: {"oldProductIds":["a","b"]} gives ["a","b"], an empty array gives
                    // an empty list rather than null, and no such key leaves the list null. A
                    // JSONException is swallowed, leaving either null or the ids read so far.
                    if(platformInfo.has("oldProductIds")) {
                        val oldProductIdsJsonArray = platformInfo.getJSONArray("oldProductIds")
                        groupsProductIds = ArrayList()
                        val oldProductIdsSize = oldProductIdsJsonArray.length()
                        if (oldProductIdsSize > 0) {
                            for (i in 0 until oldProductIdsSize) {
                                groupsProductIds?.add(oldProductIdsJsonArray[i].toString())
                            }
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        }
        sendLog("start pay , orderId is  orderInfo ")
        val orderId = orderInfo.getOrderId()
        val productId = orderInfo.getProductId()
        // Checked before the billing call: a null or empty accountId fails the payment through
        // PayCallback and never reaches payPlugin.
        val accountId = UsdkInfoManager.instance.roleInfo["accountId"]?.toString()
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.e("account id is null")
            PayCallback.payFailed("account id is null")
            return
        }
        payPlugin?.pay(orderId,productId,groupsProductIds,accountId,PayResultHandler(orderId),billingType)
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    /**
     * The observer's own teardown runs first, then the billing plugin's.
     */
    override fun onDestroy() {
        super.onDestroy()
        payPlugin?.onDestroy()
    }

    override fun getGameLifecyclePriority(): Int {
        return 1000
    }

    companion object {
        private val instance = Holder.holder
        @JvmStatic
        fun getInstance(): GooglebillingPluginImpl {
            return instance
        }
    }

    override fun getPluginVersion(): String {
        return "1.1.6"
    }

    override fun getChannelVersion(): String {
        return "5.0.0"
    }
}
