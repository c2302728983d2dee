package com.github.shadowsocks.bean

/**
 * The ad config the API serves; Gson leaves a missing key null.
 */
data class AdConfigBean(val adConfig: AdConfig?) {

    data class AdConfig(val adUnitSetAfterConnect: AdUnitSet?)

    data class AdUnitSet(
        val switch: Boolean?,
        val interstitial: List<AdUnit>?,
        val native: List<AdUnit>?,
        val rewarded: List<AdUnit>?
    )

    data class AdUnit(val adPlatform: String, val id: String)
}
