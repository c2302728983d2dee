package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): the result of an interstitial load.
 */
abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
