/*
 * The list's single region points at the test server's loopback VPN listener. The first test waits
 * for the app's start-up requests, then pings and connects through ApplicationVpnStateManager
 * without any UI. Then it asks AdManager for an interstitial and a native ad and stops the VPN.
 * The second test opens the splash against the same config.
 */
package com.github.shadowsocks.view

import com.github.shadowsocks.ApiTestServer
import com.github.shadowsocks.ApiTestServer.Companion.profile
import com.github.shadowsocks.ApiTestServer.Companion.waitUntil
import com.github.shadowsocks.Core
import com.github.shadowsocks.advertise.AdLoadListener
import com.github.shadowsocks.advertise.AdManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager.AppVpnState
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.server.ServerListManager
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The test API server serves an ad config with the switch off.
 */
@RunWith(RobolectricTestRunner::class)
class AdConfigOffTest {

    companion object {
        @JvmField
        @ClassRule
        val api = ApiTestServer({ ApiTestServer.serverList(listOf(profile(it, 1))) }, ApiTestServer.adConfig(false))
    }

    @Test
    fun switchOffGivesNoAdsEvenWhenConnected() {
        // The application's start-up sends its own requests; at least two recorded requests are
        // taken as the sign that the ad config has been asked for.
        waitUntil("the ad config request") { api.server.requestCount >= 2 }
        waitUntil("the server list") { ServerListManager.serverListLiveData.value != null }
        // Calls the ping directly, so no screen or VPN permission is involved.
        ApplicationVpnStateManager.ping(ServerListManager.serverListLiveData.value!!.regionList!!)
        waitUntil("the connection") { CoreSDK.vpnState.value == BaseService.State.Connected }

        val codes = ArrayList<Int>()
        val listener = object : AdLoadListener {
            override fun onAdLoaded() {
                codes += 0
            }

            override fun onFailure(code: Int, message: String) {
                codes += code
            }
        }
        AdManager.loadInterstitial(listener)
        AdManager.loadNativeAd(listener)
        // Both listeners have already answered -1001 without any looper idling, so with the switch
        // off the failure comes straight from the load call, even while connected.
        assertEquals(listOf(-1001, -1001), codes)

        // Stops the VPN, so the state the next test starts from is Stopped.
        Core.stopService()
        waitUntil("the stop") { ApplicationVpnStateManager.appVpnStateLiveData.value?.state == AppVpnState.Stopped }
    }

    @Test
    fun splashFinishesOnceTheConfigIsKnownWhileNotConnected() {
        val splash = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        // With the switch off the splash has no ad to wait for, and it finishes once the config is
        // known.
        waitUntil("the splash to finish") { splash.isFinishing }
    }
}
