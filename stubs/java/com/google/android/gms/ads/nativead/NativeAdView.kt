package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): a FrameLayout that keeps the asset
 * views, records the impression once it is attached and a click on the call to action.
 */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var headlineView: View? = null
    var bodyView: View? = null
    var iconView: View? = null
    var callToActionView: View? = null

    private var nativeAd: NativeAd? = null
    private var impressionRecorded = false

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
        impressionRecorded = false
        callToActionView?.setOnClickListener { ad.recordClick() }
        if (isAttachedToWindow) recordImpression()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        recordImpression()
    }

    private fun recordImpression() {
        val ad = nativeAd ?: return
        if (impressionRecorded) return
        impressionRecorded = true
        ad.recordImpression()
    }
}
