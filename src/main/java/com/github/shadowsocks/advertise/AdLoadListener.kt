/*
 * Reports whether an ad load succeeded, or failed with a code and message.
 */
package com.github.shadowsocks.advertise

interface AdLoadListener {

    fun onAdLoaded()

    fun onFailure(code: Int, message: String)
}
