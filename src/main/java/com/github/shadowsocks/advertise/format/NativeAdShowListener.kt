package com.github.shadowsocks.advertise.format

/**
 * Native ads report only impressions and clicks, with no show, close or failure events.
 */
interface NativeAdShowListener {

    fun onAdImpression()

    fun onAdClicked()
}
