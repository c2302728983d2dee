package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): every load succeeds on the main
 * looper; the ad shows as a plain dialog whose buttons click and dismiss it.
 */
class InterstitialAd private constructor(private val adUnitId: String) {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    private var paidListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        AlertDialog.Builder(activity)
            .setTitle("Ad")
            .setMessage("Plain interstitial ad of unit $adUnitId")
            .setPositiveButton("Open") { _, _ -> callback?.onAdClicked() }
            .setNegativeButton("Close", null)
            .setOnDismissListener { callback?.onAdDismissedFullScreenContent() }
            .show()
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        // This stub always reports zero micros in USD, unlike Google Mobile Ads, which reports
        // what the ad earned.
        paidListener?.onPaidEvent(AdValue(0, "USD", 0))
    }

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { loadCallback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}
