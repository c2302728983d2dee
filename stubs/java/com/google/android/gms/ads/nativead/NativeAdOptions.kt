package com.google.android.gms.ads.nativead

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): options the plain ads ignore.
 */
class NativeAdOptions private constructor() {

    class Builder {
        fun setAdChoicesPlacement(placement: Int) = this

        fun build() = NativeAdOptions()
    }

    companion object {
        const val ADCHOICES_TOP_LEFT = 0
    }
}
