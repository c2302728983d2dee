/*
 * Holds one native, one interstitial and one rewarded ad object, built from a remotely fetched ad
 * configuration, and lets ads load only while the VPN is connected. init waits on a one-count
 * latch. The latch opens when a connectivity event finds a config already held, or when a config
 * request ends. The ad objects are then built on the main thread and the caller is called back.
 * After that, each VPN transition to Connected preloads the native and interstitial ads.
 * Interstitial loads share one listener list, and a flag blocks a second interstitial while one is
 * on screen.
 */
package com.github.shadowsocks.advertise

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.App
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.advertise.format.AdPlatformEnum
import com.github.shadowsocks.advertise.format.InterstitialAdmob
import com.github.shadowsocks.advertise.format.NativeAdLoadListener
import com.github.shadowsocks.advertise.format.NativeAdShowListener
import com.github.shadowsocks.advertise.format.NativeAdmob
import com.github.shadowsocks.advertise.format.RewardedAdmob
import com.github.shadowsocks.bean.AdConfigBean
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.http.HttpClient
import com.github.shadowsocks.network.NetworkManager
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AdManager {

    /**
     * Opened by the first countDown from either the connectivity observer or a finished config
     * request; further countDowns on an opened latch have no effect.
     */
    private lateinit var countDownLatch: CountDownLatch
    /**
     * Posted true only when a native ad finishes loading while the VPN is still connected.
     */
    val nativeAdLoadedLiveData = MutableLiveData<Boolean>()

    private var adNative: NativeAdmob? = null
    private var adInterstitial: InterstitialAdmob? = null
    private var adRewarded: RewardedAdmob? = null
    private var adConfigBean: AdConfigBean? = null
    /**
     * Set while a config request is in flight, so repeated connectivity events do not start a
     * second request.
     */
    private var adConfigRequesting :Boolean = false
    /**
     * Posted 0 after every config request ends, success or failure, so observers learn only that
     * the attempt finished.
     */
    internal val adConfigLoadedLiveData = MutableLiveData<Any>()
    /**
     * True from an interstitial's onAdShown until its onAdClosed; while true, showInterstitial
     * returns at once.
     */
    private var fullScreenAdShown: Boolean = false

    //插页广告可能会同时调用两次load方法，用一个listener list来回调
    private val interstitialLoadListeners = ArrayList<AdLoadListener>()

    /**
     * Must run before loadNativeAd or loadInterstitial can succeed, because the ad objects stay
     * null until the latch opens and generateAds runs.
     */
    fun init(context: Context, callBack: InitCallBack?) {
        countDownLatch = CountDownLatch(1)
        val appContext = context.applicationContext
        // Each connected=true event either opens the latch, when a config is already held, or
        // starts a config request if none is in flight; false and null values are ignored.
        NetworkManager.getInstance(appContext).connectedAsLiveData.observeForever {
            it?.let {
                if (it) {
                    if (adConfigBean != null) {
                        countDownLatch.countDown()
                    } else {
                        if(!adConfigRequesting){
                            requestAdConfig(context.applicationContext)
                        }
                    }
                }
            }
        }

        // The await has no timeout, so generateAds and the callback run only after one of the
        // countDown paths has fired; Main is used because ad objects are built and the callback is
        // delivered there.
        GlobalScope.launch {
            countDownLatch.await()
            withContext(Dispatchers.Main) {
                generateAds(context)
                callBack?.onInitialized()
            }
        }

        initCoreStateObserver()
    }

    private fun initCoreStateObserver() {
        // Each emission equal to Connected preloads both ads with no listener; the load methods
        // themselves recheck the connection and whether each ad object exists.
        CoreSDK.vpnState.observeForever {
            if (it == BaseService.State.Connected) {
                loadNativeAd(null)
                loadInterstitial(null)
            }
        }
    }

    interface InitCallBack {
        fun onInitialized()
    }

    /**
     * Each format uses only the first entry of its list, and only when that entry's platform
     * string equals the ADMOB id as text. For example, entries [ADMOB-id, other] build from entry
     * 0, and [other, ADMOB-id] build nothing. An empty list, a missing config, or a switch that is
     * null or false leaves the format null.
     */
    private fun generateAds(context: Context) {
        val adUnitSetAfterConnect = adConfigBean?.adConfig?.adUnitSetAfterConnect ?: return
        val switch = adUnitSetAfterConnect.switch ?: return
        if (!switch) return
        adUnitSetAfterConnect.interstitial?.let {
            if (it.isNotEmpty()) {
                val adPlatformStr = it[0].adPlatform
                if (adPlatformStr == AdPlatformEnum.ADMOB.id.toString()) {
                    val adId = it[0].id
                    adInterstitial = InterstitialAdmob(adId, context)
                }
            }
        }
        adUnitSetAfterConnect.native?.let {
            if (it.isNotEmpty()) {
                val adPlatformStr = it[0].adPlatform
                if (adPlatformStr == AdPlatformEnum.ADMOB.id.toString()) {
                    val adId = it[0].id
                    adNative = NativeAdmob(context, adId)
                }
            }
        }
        adUnitSetAfterConnect.rewarded?.let {
            if (it.isNotEmpty()) {
                val adPlatformStr = it[0].adPlatform
                if (adPlatformStr == AdPlatformEnum.ADMOB.id.toString()) {
                    val adId = it[0].id
                    adRewarded = RewardedAdmob(context, adId)
                }
            }
        }
    }

    /**
     * A successful call with a null body keeps any earlier config. Both outcomes clear the
     * in-flight flag and open the latch, so init still completes on failure, and generateAds then
     * finds no config and builds nothing.
     */
    private fun requestAdConfig(context: Context) {
        adConfigRequesting = true
        HttpClient.getAdConfig(context, object : AdConfigCallback() {
            override fun onSuccess(adConfig: AdConfigBean?) {
                adConfig?.let {
                    adConfigBean = it
                }
                adConfigRequesting = false
                adConfigLoadedLiveData.postValue(0)
                countDownLatch.countDown()
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                adConfigRequesting = false
                adConfigLoadedLiveData.postValue(0)
                countDownLatch.countDown()
            }
        })
    }

    private fun isInterstitialLoaded(): Boolean {
        return adInterstitial?.isLoaded() ?: false
    }

    private fun isInterstitialLoading(): Boolean {
        return adInterstitial?.isLoading() ?: false
    }

    //插页广告可能会同时调用两次load方法，用一个listener list来回调
    fun loadInterstitial(listener: AdLoadListener?) {
        // Error -1001 covers both a VPN that is down and an interstitial that was never
        // configured; the message records which.
        if (!ApplicationVpnStateManager.isConnected() || adInterstitial == null) {
            listener?.onFailure(
                -1001,
                "isConnected = ${ApplicationVpnStateManager.isConnected()}, adInterstitial = $adInterstitial"
            )
            return
        }

        // An already loaded ad answers at once without touching the shared list.
        if (isInterstitialLoaded()) {
            listener?.onAdLoaded()
            return
        }

        // A load is already running, so the listener is queued and the earlier call's proxy
        // notifies it; no second load starts.
        if (isInterstitialLoading()) {
            listener?.let {
                interstitialLoadListeners.add(it)
            }
            return
        }

        listener?.let {
            interstitialLoadListeners.add(it)
        }

        // The proxy fans one load result out to every queued listener; with a null listener the
        // list may be empty and nobody is told.
        val loadProxy = object : AdLoadListener {
            override fun onFailure(errorCode: Int, errorMessage: String) {
                notifyInterstitialLoadFail(errorCode, errorMessage)
            }

            override fun onAdLoaded() {
                notifyInterstitialLoaded()
            }
        }

        adInterstitial?.loadAd(loadProxy)
    }

    /**
     * Clearing after notifying means each listener hears at most one result, and the next load
     * starts with an empty list.
     */
    private fun notifyInterstitialLoaded() {
        interstitialLoadListeners.forEach {
            it.onAdLoaded()
        }
        interstitialLoadListeners.clear()
    }

    /**
     * Failure empties the list just as success does, so a failed caller must call loadInterstitial
     * again to retry.
     */
    private fun notifyInterstitialLoadFail(errorCode: Int, errorMessage: String) {
        interstitialLoadListeners.forEach {
            it.onFailure(errorCode, errorMessage)
        }
        interstitialLoadListeners.clear()
    }

    fun loadNativeAd(listener: AdLoadListener?) {
        // Unlike the interstitial, each call starts its own load with its own listener; concurrent
        // callers are not merged.
        if (!ApplicationVpnStateManager.isConnected() || adNative == null) {
            listener?.onFailure(
                -1001,
                ""
            )
            return
        }
        adNative?.loadAd(object : NativeAdLoadListener {
            override fun onAdLoaded() {
                // The connection is checked again when loading completes, so the LiveData is not
                // posted if the VPN dropped mid-load; the listener is told either way.
                if(ApplicationVpnStateManager.isConnected()){
                    nativeAdLoadedLiveData.postValue(true)
                }
                listener?.onAdLoaded()
            }

            override fun onAdLoadFail(errorCode: Int, errorMessage: String) {
                listener?.onFailure(errorCode, errorMessage)
            }
        })
    }

    fun isNativeAdLoaded(): Boolean {
        return adNative?.isLoaded() ?: false
    }

    fun showInterstitial(adPlacement: String, activity: Activity, listener: AdShowListener?) {
        // When a full-screen ad is already on screen or the app is in the background, this returns
        // without calling the listener; it also does nothing if no interstitial was built.
        if (fullScreenAdShown || !App.getInstance().appForeground) return
        // Wraps the caller's listener so fullScreenAdShown follows the ad's visibility before each
        // event is forwarded.
        val showListener = object : AdShowListener {
            override fun onAdShown() {
                fullScreenAdShow()
                listener?.onAdShown()
            }

            override fun onAdFailToShow(errorCode: Int, errorMessage: String) {
                listener?.onAdFailToShow(errorCode, errorMessage)
            }

            override fun onAdClosed() {
                fullScreenAdClosed()
                listener?.onAdClosed()
            }

            override fun onAdClicked() {
                listener?.onAdClicked()
            }
        }

        adInterstitial?.show(activity, showListener)
    }

    /**
     * A to-show event is reported as soon as this is called, before any view exists. Impression
     * and click events are reported later, as the native view raises them. Returns null when no
     * native ad object was built.
     */
    fun getNativeAdSmallView(
        placementId: String,
        parent: ViewGroup,
        listener: AdShowListener?
    ): View? {
        val templateListener = object : AdShowListener {
            override fun onAdShown() {
                listener?.onAdShown()
            }

            override fun onAdFailToShow(errorCode: Int, errorMessage: String) {
                listener?.onAdFailToShow(errorCode, errorMessage)
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }

            // A click marks the current native ad as shown and starts loading a replacement, after
            // the caller has been told.
            override fun onAdClicked() {
                listener?.onAdClicked()
                markNativeAdShown()
                loadNativeAd(null)
            }
        }

        //上报show
        DTAdReport.reportToShow(
            adNative?.getAdId().toString(),
            AdType.NATIVE, AdPlatform.ADMOB, placementId,
            adNative?.seq ?: ""
        )
        val nativeAdShowListener: NativeAdShowListener = object :
            NativeAdShowListener {
            override fun onAdImpression() {
                DTAdReport.reportShow(
                    adNative?.getAdId().toString(),
                    AdType.NATIVE,
                    AdPlatform.ADMOB,
                    placementId,
                    adNative?.seq ?: ""
                )
                templateListener.onAdShown()
            }

            override fun onAdClicked() {
                DTAdReport.reportClick(
                    adNative?.getAdId().toString(),
                    AdType.NATIVE,
                    AdPlatform.ADMOB,
                    placementId,
                    adNative?.seq ?: ""
                )
                // Each click reports both a click and a conversion, with the same ad id, placement
                // and sequence.
                DTAdReport.reportConversionByClick(
                    adNative?.getAdId().toString(),
                    AdType.NATIVE,
                    AdPlatform.ADMOB,
                    placementId,
                    adNative?.seq ?: ""
                )
                templateListener.onAdClicked()
            }

        }

        return adNative?.getNativeAdSmallView(parent, nativeAdShowListener)
    }

    private fun markNativeAdShown() {
        adNative?.markNativeAdShown()
    }

    fun logInterstitialToShow(adPlacement: String) {
        adInterstitial?.logToShow(adPlacement)
    }

    fun isFullScreenAdShown(): Boolean {
        return fullScreenAdShown
    }

    private fun fullScreenAdShow() {
        fullScreenAdShown = true
    }

    private fun fullScreenAdClosed() {
        fullScreenAdShown = false
    }

}
