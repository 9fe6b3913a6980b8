/*
 * Adapts the AdMob SDK to the advertising template, driven by JSON strings whose
 * "advertising_type" picks the banner or rewarded path and whose "advertising_id" names the ad
 * unit. For rewarded ads, addAd loads asynchronously and stores the loaded ad in mRewardedAdMap.
 * showAd then attaches a full-screen callback to that stored ad and shows it. Dismissal, show
 * failure, load failure and deleteAd remove the entry. Banners use one AdBannerViewContainer
 * created by the first addAd and dropped by deleteAd. Each step reports a numbered EventLogUtil
 * event point and forwards results to AdCallback, and setPluginName must run on the shared
 * instance before any callback builds reply JSON.
 */
package com.dh.usdk.plugin.admob

import android.app.Activity
import android.os.Bundle
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.advertising.interfaces.IAdvertisingTemplate
import com.dh.usdk.module.advertising.internal.AdCallback
import com.dh.usdk.module.advertising.internal.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.json.JSONObject
import java.util.UUID

/**
 * Every instance registers itself with LifecycleManager as it is constructed, so lifecycle events
 * reach it without further setup.
 */
class AdmobPluginImpl : LifecycleObserver(), IAdvertisingTemplate {
    /**
     * Being lateinit, reading it before setPluginName throws UninitializedPropertyAccessException;
     * getRewardBackJson reads it through the shared instance.
     */
    private lateinit var pluginName: String
    /**
     * One container serves all banners: addAd creates it only while this is null, so later banner
     * ids are ignored until deleteAd clears it.
     */
    private var adViewContainer: AdBannerViewContainer? = null

    private var mRewardedAd: RewardedAd? = null
    /**
     * Keyed by ad unit id, so at most one loaded ad is held per unit and a newer load for the same
     * unit overwrites the older one.
     */
    private val mRewardedAdMap: MutableMap<String, RewardedAd> = mutableMapOf()

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    override fun getChannelVersion(): String {
        return "21.3.0"
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    fun getPluginName():String{
        return pluginName
    }

    override fun onCreate(activity: Activity) {
        super.onCreate(activity)
    }

    private object Holder {
        val holder = AdmobPluginImpl()
    }

    /**
     * Returns the single object held by Holder, which is the instance whose plugin name appears in
     * every reply JSON.
     */
    companion object {
        @JvmStatic
        val instance: AdmobPluginImpl = Holder.holder
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        LogUtils.d("AdmobPluginImpl:init")
        // Success or failure is passed on through super.init only inside this completion callback,
        // that is, once MobileAds has finished initializing.
        MobileAds.initialize(UsdkInfoManager.getInstance().activity) { initializationStatus ->
            initializationStatus.adapterStatusMap
            LogUtils.d("AdmobPluginImpl:init")
            super.init(success, failed)
        }
    }

    override fun addAd(params: String) {
        LogUtils.d("AdmobPluginImpl:addAd")
        //解析json字符串
        val paramsJson = JSONObject(params)
        //获取广告类型
        val adType = paramsJson.optString("advertising_type")

        if (adType == AdType.BANNER) {
            //获取广告id
            val adId = paramsJson.optString("advertising_id")
            // 1: ad requested
            EventLogUtil.reportEventPoint(1, adId)
            //封装今sdk使用的参数
            val adConfig = Bundle()
            // This Bundle is used only when the container is first created; on later banner calls
            // it is built and discarded.
            adConfig.putString("ad_id", adId)

            if (adViewContainer == null) {
                adViewContainer = AdBannerViewContainer(UsdkInfoManager.getInstance().activity, adConfig)
            }
        } else if (adType == AdType.REWARD) {
            val adRequest = AdRequest.Builder().build()
            //获取参数信息
            val adUnitId = paramsJson.optString("advertising_id")
            // 1: ad requested
            EventLogUtil.reportEventPoint(1, adUnitId)

            // Loading is asynchronous: this method returns at once, and the outcome arrives in one
            // of the two callbacks below.
            RewardedAd.load(
                UsdkInfoManager.getInstance().activity,
                adUnitId,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        LogUtils.d(adError.toString())
                        // Removing here drops any ad previously loaded for this unit, so a failed
                        // reload also leaves nothing to show.
                        mRewardedAdMap.remove(adUnitId)
                        val backJson = getRewardBackJson(adUnitId)
                        backJson.put("err_msg",adError.toString())
                        // 9: load failed
                        EventLogUtil.reportEventPoint(9, adUnitId)

                        // A code of -1 marks failure; the success path calls onAdLoaded without a
                        // code.
                        AdCallback.onAdLoaded(backJson,-1)
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        LogUtils.d("Ad was loaded.")
                        // This shadows the requested id with the id reported by the loaded ad, and
                        // that id becomes the map key showAd looks up.
                        val adUnitId = ad.adUnitId
                        mRewardedAdMap[adUnitId] = ad
                        // 2: load succeeded
                        EventLogUtil.reportEventPoint(2, adUnitId)

                        AdCallback.onAdLoaded(getRewardBackJson(adUnitId))

                        // Revenue is reported for every paid event of this ad object,
                        // independently of the show callbacks.
                        ad.onPaidEventListener = (OnPaidEventListener { adValue ->
                            val valueMicros = adValue.valueMicros
                            val currencyCode = adValue.currencyCode
                            val precision = adValue.precisionType
                            // loadedAdapterResponseInfo may be null, leaving all four source
                            // fields null; org.json's put with a null value removes the key, so
                            // those fields are then left out of the JSON.
                            val loadedAdapterResponseInfo = ad.responseInfo.loadedAdapterResponseInfo
                            val adSourceName = loadedAdapterResponseInfo?.adSourceName
                            val adSourceId = loadedAdapterResponseInfo?.adSourceId
                            val adSourceInstanceName = loadedAdapterResponseInfo?.adSourceInstanceName
                            val adSourceInstanceId = loadedAdapterResponseInfo?.adSourceInstanceId

                            val paramsJson = JSONObject()
                            // Converts micros to currency units, e.g. 25000 micros becomes 0.025;
                            // toFloat limits the precision.
                            paramsJson.put("valueMicros",valueMicros.toFloat()/1000000)

                            paramsJson.put("currencyCode",currencyCode)
                            paramsJson.put("precision",precision)

                            paramsJson.put("adUnitId",adUnitId)
                            paramsJson.put("adSourceName",adSourceName)
                            paramsJson.put("adSourceId",adSourceId)
                            paramsJson.put("adSourceInstanceName",adSourceInstanceName)
                            paramsJson.put("adSourceInstanceId",adSourceInstanceId)

                            val extraJson = JSONObject()
                            // Gives each revenue report its own identifier from getUUID.
                            extraJson.put("action_id",getUUID())
                            paramsJson.put("extra",extraJson)

                            EventLogUtil.reportRevenueInfo(paramsJson.toString())
                        })
                    }
                })
        }
    }

    override fun showAd(params: String) {
        LogUtils.d("AdmobPluginImpl:showAd")

        val paramsJson = JSONObject(params)
        val adId = paramsJson.optString("advertising_id")
        val buttonId = paramsJson.optString("button_id")
        // 4: play started
        EventLogUtil.reportEventPoint(4, adId,buttonId)
        // Unlike addAd, getString throws JSONException when the type is missing.
        val adType = paramsJson.getString("advertising_type")

        if (adType == AdType.BANNER) {
            adViewContainer?.onStart()
        } else if (adType == AdType.REWARD) {
            // The callback is attached only when an ad is stored for this id; otherwise the else
            // branch below reports the failure.
            mRewardedAdMap[adId]?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    LogUtils.d("AdmobPluginImpl:Ad was clicked.")
                    // 6: clicked
                    EventLogUtil.reportEventPoint(6, adId)
                    AdCallback.onAdClicked(getRewardBackJson(adId))
                }

                override fun onAdDismissedFullScreenContent() {
                    AdCallback.onAdClosed(getRewardBackJson(adId))
                    LogUtils.d("AdmobPluginImpl:Ad dismissed fullscreen content.")
                    // 7: closed
                    EventLogUtil.reportEventPoint(7, adId)
                    // Removing on dismissal means each show needs a fresh addAd for the same unit.
                    mRewardedAdMap.remove(adId)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    LogUtils.d("AdmobPluginImpl:Ad failed to show fullscreen content.")
                    mRewardedAdMap.remove(adId)
                    // Reported as an open with code -1 and an err_msg, as a missing ad is.
                    val backJson = getRewardBackJson(adId)
                    backJson.put("err_msg", adError.toString())
                    // Reported as an opened event with code -1 and an err_msg, the same shape as
                    // the not-ready case below.
                    AdCallback.onAdOpened(backJson, -1)
                }

                override fun onAdImpression() {
                    AdCallback.onAdImpression(getRewardBackJson(adId))
                    // 3: impression
                    EventLogUtil.reportEventPoint(3, adId)
                    LogUtils.d("AdmobPluginImpl:Ad recorded an impression.")
                }

                override fun onAdShowedFullScreenContent() {
                    AdCallback.onAdOpened(getRewardBackJson(adId))
                    // 5: opened
                    EventLogUtil.reportEventPoint(5, adId)
                    LogUtils.d("AdmobPluginImpl:Ad showed fullscreen content.")
                }
            })

            if(mRewardedAdMap[adId] != null){
                LogUtils.d("mRewardedAdMap show address=${mRewardedAdMap[adId]}")
                // The reward listener runs only when the user earns the reward, separately from
                // dismissal, so onEarnedReward and onAdClosed arrive as two callbacks.
                mRewardedAdMap[adId]?.show(UsdkInfoManager.getInstance().activity, OnUserEarnedRewardListener { rewardItem ->
                    LogUtils.d("AdmobPluginImpl:Ad onEarnedReward,amount=${rewardItem.amount} type=${rewardItem.type}")

                    AdCallback.onEarnedReward(getRewardBackJson(adId))
                    // 8: reward earned
                    EventLogUtil.reportEventPoint(8, adId)
                })
            } else {
                LogUtils.d("The rewarded ad wasn't ready yet.")
                val errMsg = "The rewarded ad wasn't ready yet."
                val backJson = getRewardBackJson(adId)
                backJson.put("err_msg",errMsg)
                // Failure to show is signalled through onAdOpened with code -1 rather than through
                // a separate callback.
                AdCallback.onAdOpened(backJson,-1)
            }

        }
    }

    override fun hideAd(params: String) {
        LogUtils.d("AdmobPluginImpl:hideAd")
        val paramsJson = JSONObject(params)
        //获取广告类型
        val adType = paramsJson.getString("advertising_type")
        // Only banners are hidden; the rewarded branch deliberately has no effect.
        if (adType == AdType.BANNER) {
            adViewContainer?.onStop()
        } else if (adType == AdType.REWARD) {

        }
    }

    override fun deleteAd(params: String) {
        LogUtils.d("AdmobPluginImpl:deleteAd")
        val paramsJson = JSONObject(params)
        //获取广告类型
        val adType = paramsJson.getString("advertising_type")
        if (adType == AdType.BANNER) {
            adViewContainer?.onDestroy()
            // Clearing the field lets the next banner addAd build a new container with that call's
            // ad id.
            adViewContainer = null
        } else if (adType == AdType.REWARD) {
            mRewardedAd = null
            // optString returns an empty string when the id is missing, so nothing is removed in
            // that case.
            mRewardedAdMap.remove(paramsJson.optString("advertising_id"))
        }
    }

    /**
     * Builds the base reply for rewarded callbacks; callers add err_msg on failures. The name
     * comes from the shared instance, not from this object.
     */
    fun getRewardBackJson(adId:String):JSONObject{
        val json = JSONObject()
        json.put("advertising_type",AdType.REWARD)
        json.put("advertising_name",AdmobPluginImpl.instance.getPluginName())
        json.put("advertising_id",adId)

        return json
    }

    override fun getPluginVersion(): String {
        return "1.1.2"
    }

    private fun getUUID(): String {
        // Combines the current time in milliseconds with a random UUID in the form
        // "<millis>-<uuid>".
        return "${System.currentTimeMillis()}-${UUID.randomUUID()}"
    }
}
