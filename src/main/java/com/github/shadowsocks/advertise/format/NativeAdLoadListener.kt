package com.github.shadowsocks.advertise.format

/**
 * Load results for native ads; a failure carries a code and message.
 */
interface NativeAdLoadListener {

    fun onAdLoaded()

    fun onAdLoadFail(code: Int, message: String)

}
