package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): a plain native ad with a headline,
 * a body and a call to action, and no icon.
 */
class NativeAd internal constructor(adUnitId: String, private val adListener: AdListener?) {

    val headline: String = "Sample ad"
    val body: String = "Plain native ad of unit $adUnitId"
    val callToAction: String = "Open"
    val icon: Image? = null

    private var paidListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    internal fun recordImpression() {
        adListener?.onAdImpression()
        paidListener?.onPaidEvent(AdValue(0, "USD", 0))
    }

    internal fun recordClick() {
        adListener?.onAdClicked()
    }

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
