package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): events of a native ad.
 */
abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}

    open fun onAdClicked() {}

    open fun onAdImpression() {}
}
