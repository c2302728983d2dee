package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): what a paid event earned.
 */
class AdValue(val valueMicros: Long, val currencyCode: String, val precisionType: Int)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}
