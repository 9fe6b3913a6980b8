/*
 * Shows an AdMob banner over the host activity and reports its events. Each listener callback
 * logs, sends a numbered event point with the ad id through EventLogUtil, and passes a backJson to
 * AdCallback. After a load, paid events are sent as revenue JSON. The ad is requested as soon as
 * the object is built; visibility is changed only later by onStart and onStop.
 */
package com.dh.usdk.plugin.admob

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.advertising.internal.AdCallback
import com.dh.usdk.module.advertising.internal.AdType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import org.json.JSONObject

/**
 * Builds one banner on construction and attaches it hidden to the activity's decor view. onStart
 * and onStop toggle its visibility, and onDestroy destroys the banner and detaches it.
 */
open class AdBannerViewContainer(
    var mActivity: Activity? = null,
    var bundle: Bundle
) {
    /**
     * Stays null when mActivity was null or the bundle lacked ad_id, and again after onDestroy;
     * onStart, onStop and onDestroy then return early.
     */
    private var mRootView: ViewGroup? = null
    var mAdId = ""
    var isShowing = false
    init {
        addRootView()
    }

    private fun addRootView() {
        if (mActivity == null) { return }
        // Without "ad_id" nothing is built and mAdId keeps its empty default.
        mAdId = bundle.getString("ad_id") ?: return
        // The view's context is the UsdkInfoManager activity, while the container is attached to
        // mActivity's window.
        val adView = AdView(UsdkInfoManager.getInstance().activity)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = mAdId
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                LogUtils.d("AdmobPluginImpl:onAdClicked")
                EventLogUtil.reportEventPoint(6, mAdId)
                AdCallback.onAdClicked(backJson)
            }

            override fun onAdClosed() {
                LogUtils.d("AdmobPluginImpl:onAdClosed")
                EventLogUtil.reportEventPoint(7, mAdId)
                AdCallback.onAdClosed(backJson)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.d("AdmobPluginImpl:onAdFailedToLoad：")
                LogUtils.d("adError:${adError.code}" + "msg:${adError.message}")
                EventLogUtil.reportEventPoint(9, mAdId)
                // backJson builds a new object on each read, so err_msg added here does not appear
                // in the other callbacks.
                val failJson = backJson
                failJson.put("err_msg", adError.toString())
                // A failure is reported through onAdLoaded with -1 as the second argument instead
                // of a separate failure callback.
                AdCallback.onAdLoaded(failJson, -1)
            }

            override fun onAdImpression() {
                LogUtils.d("AdmobPluginImpl:onAdImpression")
                EventLogUtil.reportEventPoint(3, mAdId)
                AdCallback.onAdImpression(backJson)
            }

            override fun onAdLoaded() {
                AdCallback.onAdLoaded(backJson)
                LogUtils.d("AdmobPluginImpl:onAdLoaded")
                EventLogUtil.reportEventPoint(2, mAdId)
                // The paid listener is registered only after a successful load, and each later
                // load sets it again, replacing the earlier one.
                adView.setOnPaidEventListener { adValue ->
                    val valueMicros = adValue.valueMicros
                    val currencyCode = adValue.currencyCode
                    val precisionType = adValue.precisionType
                    val adUnitId = adView.adUnitId
                    val responseInfo: ResponseInfo? = adView.responseInfo
                    // responseInfo and the adapter info may be null; Android's JSONObject.put with
                    // a null value leaves that key out of the report.
                    val info: AdapterResponseInfo? = responseInfo?.loadedAdapterResponseInfo
                    val adSourceName = info?.adSourceName
                    val adSourceId = info?.adSourceId
                    val adSourceInstanceName = info?.adSourceInstanceName
                    val adSourceInstanceId = info?.adSourceInstanceId
                    val reportJson = JSONObject()
                    reportJson.put("valueMicros", valueMicros)
                    reportJson.put("currencyCode", currencyCode)
                    reportJson.put("precision", precisionType)
                    reportJson.put("adUnitId", adUnitId)
                    reportJson.put("adSourceName", adSourceName)
                    reportJson.put("adSourceId", adSourceId)
                    reportJson.put("adSourceInstanceName", adSourceInstanceName)
                    reportJson.put("adSourceInstanceId", adSourceInstanceId)
                    EventLogUtil.reportRevenueInfo(reportJson.toString())
                }
            }

            override fun onAdOpened() {
                LogUtils.d("AdmobPluginImpl:onAdOpened")
                EventLogUtil.reportEventPoint(5, mAdId)
                AdCallback.onAdOpened(backJson)
            }
        }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        //add adView to rootView
        val context = UsdkInfoManager.getInstance().activity
        val rootView = FrameLayout(context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The two gravity flags share no bits, so adding them is the same as OR-ing them and puts
        // the banner at the top centre.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP
        rootView.addView(adView, 0, layoutParams)
        // The ad loads while hidden and only becomes visible once onStart runs.
        rootView.visibility = View.GONE
        mRootView = rootView
        // mActivity was checked at the start, so it is not null here; the decor view places the
        // banner above the activity's content.
        val toAddRootView = mActivity!!.window.decorView as ViewGroup
        toAddRootView.addView(rootView)
    }

    fun onStart() {
        LogUtils.i("start activity:${System.identityHashCode(mActivity)}")
        val activity = mActivity
        if (activity == null) { return }
        LogUtils.i("start rootView:${System.identityHashCode(mRootView)}")
        val rootView = mRootView ?: return
        // This guard makes a repeated onStart call do nothing.
        if (isShowing) {
            return
        }
        rootView.visibility = View.VISIBLE
        isShowing = true
    }

    fun onStop() {
        if (!isShowing) return
        val rootView = mRootView ?: return
        // The flag is cleared before the parent check, so a detached container still counts as
        // hidden.
        isShowing = false
        if (rootView.parent == null) { return }
        rootView.visibility = View.GONE
    }

    fun onDestroy() {
        val rootView = mRootView
        if (rootView == null) { return }
        isShowing = false
        (rootView.getChildAt(0) as AdView).destroy()
        // When the container has no parent, the method returns here and mRootView and mActivity
        // stay set.
        if (rootView.parent == null) { return }
        val toAddRootView = rootView.parent as ViewGroup
        toAddRootView.removeView(rootView)
        mRootView = null
        mActivity = null
    }

    val backJson: JSONObject get() {
        val json = JSONObject()
        json.put("advertising_type", AdType.BANNER)
        json.put("advertising_name", AdmobPluginImpl.instance.getPluginName())
        json.put("advertising_id", mAdId)
        return json
    }

}
