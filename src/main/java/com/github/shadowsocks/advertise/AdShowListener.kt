/*
 * Callbacks for a full-screen ad being shown, failing, clicked or closed.
 */
package com.github.shadowsocks.advertise

interface AdShowListener {

    fun onAdShown()

    fun onAdFailToShow(code: Int, message: String)

    fun onAdClicked()

    fun onAdClosed()
}
