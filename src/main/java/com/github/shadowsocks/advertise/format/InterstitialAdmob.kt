/*
 * Wraps one AdMob interstitial ad unit. It runs at most one load at a time, shows the loaded ad,
 * and reports show, click, close and paid events tagged with a placement and a sequence id. loadAd
 * stores the ad and attaches the show callbacks, and show routes events to the latest listener.
 * The ad reference is cleared after dismissal or a failed show, so the next loadAd fetches a fresh
 * ad. Call logToShow before show so the reports carry the right placement and a new sequence id.
 */
package com.github.shadowsocks.advertise.format

import android.app.Activity
import android.content.Context
import com.github.shadowsocks.advertise.AdLoadListener
import com.github.shadowsocks.advertise.AdShowListener
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport

class InterstitialAdmob(private val adId: String, private val context: Context) {

    private var mInterstitialAd: InterstitialAd? = null

    private var mAdShowListener: AdShowListener? = null

    private var isLoadingAd: Boolean = false

    private var callBack: AdLoadListener? = null

    private var placementId: String? = null

    /**
     * Sequence id shared by every report of one show attempt; logToShow replaces it.
     */
    private var seq = DTAdReport.generateUUID()

    fun loadAd(callBack: AdLoadListener?) {
        // While a load is in flight, a new callback is dropped rather than queued and is never
        // notified.
        if (isLoadingAd) {
            return
        }

        // An ad that is already held counts as loaded at once, without a new request, and the
        // stored callback is left unchanged.
        if (mInterstitialAd != null) {
            callBack?.onAdLoaded()
            return
        }

        // Kept as a field so the load result reaches the listener of the request that started it.
        this.callBack = callBack

        val adRequest = AdRequest.Builder().build()
        isLoadingAd = true
        InterstitialAd.load(context, adId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                // Show callbacks are attached before listeners hear of the load, so a show started
                // inside onAdLoaded already reports its events.
                setAdShowCallback()
                isLoadingAd = false
                this@InterstitialAdmob.callBack?.onAdLoaded()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                isLoadingAd = false
                mInterstitialAd = null
                this@InterstitialAdmob.callBack?.onFailure(adError.code, adError.message)
            }
        })
    }

    private fun setAdShowCallback() {
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                mAdShowListener?.onAdClicked()
                // Reports use an empty string for the placement when logToShow has not set one.
                DTAdReport.reportClick(
                    adId,
                    AdType.INTERSTITIAL,
                    AdPlatform.ADMOB,
                    placementId ?: "",
                    seq ?: ""
                )
                // 广告点击转化
                DTAdReport.reportConversionByClick(
                    adId,
                    AdType.INTERSTITIAL,
                    AdPlatform.ADMOB,
                    placementId ?: "",
                    seq ?: ""
                )


            }

            override fun onAdDismissedFullScreenContent() {
                // Set the ad reference to null so you don't show the ad a second time.
                mInterstitialAd = null

                // The listener hears of the close only after the ad reference is cleared, so
                // isLoaded returns false inside onAdClosed.
                mAdShowListener?.onAdClosed()
                DTAdReport.reportClose(
                    adId,
                    AdType.INTERSTITIAL,
                    AdPlatform.ADMOB,
                    placementId ?: "",
                    seq ?: ""
                )

            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                mInterstitialAd = null

                // No report is sent for a failed show, unlike shown, clicked and closed.
                mAdShowListener?.onAdFailToShow(adError.code, adError.message)
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.

            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.

                mAdShowListener?.onAdShown()
                DTAdReport.reportShow(
                    adId,
                    AdType.INTERSTITIAL,
                    AdPlatform.ADMOB,
                    placementId ?: "",
                    seq ?: ""
                )

            }
        }
        // The revenue report passes valueMicros as text and adds the connected server under
        // ip_address only when one is known; otherwise that map is null.
        mInterstitialAd?.setOnPaidEventListener { adValue ->
            DTAdReport.reportPaid(
                adId,
                AdType.INTERSTITIAL,
                AdPlatform.ADMOB,
                placementId ?: "",
                seq,
                adValue.valueMicros.toString(),
                adValue.currencyCode,
                adValue.precisionType.toString(),
                ApplicationVpnStateManager.connectedServer?.let { linkedMapOf("ip_address" to it) }
            )
        }
    }

    fun show(activity: Activity, adShowListener: AdShowListener?) {
        // The listener is replaced even when no ad is held, and in that case show does nothing and
        // the listener is never called.
        this.mAdShowListener = adShowListener
        try {
            mInterstitialAd?.show(activity)
        } catch (e: Exception) {
        }
    }

    fun isLoaded(): Boolean {
        return mInterstitialAd != null
    }

    fun isLoading(): Boolean {
        return isLoadingAd
    }

    fun logToShow(placementId: String) {
        this.placementId = placementId
        // A fresh sequence id for each show attempt ties this report to the show, click, close and
        // paid reports that follow.
        seq = DTAdReport.generateUUID()
        DTAdReport.reportToShow(
            adId,
            AdType.INTERSTITIAL,
            AdPlatform.ADMOB,
            placementId,
            seq ?: ""
        )
    }

    /**
     * Returns the listener given to the most recent loadAd call that started a request.
     */
    fun getCallBack(): AdLoadListener? {
        return callBack
    }

    fun getAdId(): String {
        return adId
    }
}
