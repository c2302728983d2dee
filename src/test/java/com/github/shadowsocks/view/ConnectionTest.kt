/*
 * The list's first region holds a dead port at priority 1 and the second the loopback listener at
 * priority 2, so the ping must skip to the second. Before each test, connect taps the connect
 * button on MainActivity and waits for ConnectedFragment and the Connected state. After each test,
 * disconnect dismisses the dialogs, stops the VPN and destroys the activity. The tests move time
 * with the main looper, which also drives WorkManager and the app's timers.
 */
package com.github.shadowsocks.view

import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.github.shadowsocks.ApiTestServer
import com.github.shadowsocks.ApiTestServer.Companion.deadPort
import com.github.shadowsocks.ApiTestServer.Companion.profile
import com.github.shadowsocks.ApiTestServer.Companion.waitUntil
import com.github.shadowsocks.Core
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.R
import com.github.shadowsocks.advertise.AdLoadListener
import com.github.shadowsocks.advertise.AdManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager.AppVpnState
import com.github.shadowsocks.server.ServerListManager
import com.google.android.gms.ads.nativead.NativeAdView
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowVpnService

/**
 * Connects from the home screen to a loopback VPN server, with the list and an ad config with the
 * switch on from the test API server. WorkManager's package is instrumented so that its clock is
 * the one the test moves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class ConnectionTest {

    companion object {
        @JvmField
        @ClassRule
        val api = ApiTestServer(
            { ApiTestServer.serverList(listOf(profile(deadPort(), 1)), listOf(profile(it, 2))) },
            ApiTestServer.adConfig(true)
        )
    }

    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Built anew for each test instance; setup in connect creates the activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity get() = controller.get()

    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.fragment_holder)

    private fun state() = ApplicationVpnStateManager.appVpnStateLiveData.value?.state

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Before
    fun connect() {
        // A null prepare result means the VPN permission is already granted, so connecting needs
        // no permission activity.
        ShadowVpnService.setPrepareResult(null)
        controller.setup()
        waitUntil("the server list") { ServerListManager.serverListLiveData.value != null }
        activity.findViewById<View>(R.id.connect_btn).performClick()
        waitUntil("the connected screen") { fragment() is ConnectedFragment && state() == AppVpnState.Connected }
    }

    @After
    fun disconnect() {
        // Closes ad dialogs left showing, so they do not hold the next test's activity.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        Core.stopService()
        waitUntil("the stop") { state() == AppVpnState.Stopped }
        controller.pause().stop().destroy()
    }

    @Test
    fun connectSendsHeartbeatAndDisconnectReturnsToStoppedScreen() {
        // Waits up to 10 seconds for the heartbeat that follows the Connected state. The !! fails
        // the test if none came.
        val heartbeat = api.heartbeats.poll(10, TimeUnit.SECONDS)!!
        assertEquals("127.0.0.1", heartbeat.requestUrl!!.queryParameter("connected_ip"))

        activity.findViewById<View>(R.id.disconnect).performClick()
        waitUntil("the stopped screen") { fragment() is StoppedFragment && state() == AppVpnState.Stopped }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.connect_btn).visibility)
    }

    @Test
    fun clockShowsRemainingTimeAsHoursMinutesSeconds() {
        CoreSDK.addUsedUpMinutes(60)
        // After adding 60 minutes the clock holds 7200 s. Idling 3475 s leaves 3725 s, which is 1
        // h 2 min 5 s.
        looper.idleFor(Duration.ofSeconds(7200 - 3725))
        assertEquals("01 : 02 : 05", text(R.id.timeLeft))

        // Idling 3666 s more leaves 59 s.
        looper.idleFor(Duration.ofSeconds(3725 - 59))
        assertEquals("00 : 00 : 59", text(R.id.timeLeft))
    }

    @Test
    fun addTimeShowsLoadingAndAddsSixtyMinutes() {
        val before = CoreSDK.getUsedUpRemainMillsLiveData().value!!
        activity.findViewById<View>(R.id.addTime).performClick()
        // The time is added as part of the click, before any looper task runs.
        assertEquals(before + 60 * 60 * 1000, CoreSDK.getUsedUpRemainMillsLiveData().value)

        // The loading fragment is added by the next main-thread task, so one task is run before it
        // is looked up.
        looper.runOneTask()
        val loading = activity.supportFragmentManager.findFragmentByTag("loading fragment")!!
        assertEquals(activity.getString(R.string.loading), loading.requireView().findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun addTimeAfterTheTimeRanOutGivesTheFullSixtyMinutes() {
        // The system clock moves 61 minutes without the looper running, so the used-up worker does
        // not fire. Adding time then gives exactly 3,600,000 ms, not the stale remainder plus an
        // hour.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61))
        activity.findViewById<View>(R.id.addTime).performClick()
        assertEquals(60 * 60 * 1000L, CoreSDK.getUsedUpRemainMillsLiveData().value)
    }

    @Test
    fun usedUpJobStopsTheVpnOnceTheTimeIsOver() {
        val work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("used_up_worker")
        // Waits until the unique work holds exactly one entry in the ENQUEUED state.
        waitUntil("the used-up job") { work.get().singleOrNull()?.state == WorkInfo.State.ENQUEUED }
        // Sixty-one minutes of looper time, which the instrumented WorkManager also sees, bring
        // the work due, and the worker stops the VPN.
        looper.idleFor(Duration.ofMinutes(61))

        waitUntil("the stopped screen") { fragment() is StoppedFragment && state() == AppVpnState.Stopped }
    }

    @Test
    fun trafficReachingCoreShowsOnConnectedScreen() {
        // 300 KiB sent and 900 KiB received, then 500 ms for a sample, so both rates are above
        // zero and receive beats send.
        ShadowTrafficStats.setTotalTxBytes(300 * 1024)
        ShadowTrafficStats.setTotalRxBytes(900 * 1024)
        looper.idleFor(Duration.ofMillis(500))

        val stats = CoreSDK.trafficStatsLiveData.value!!
        assertTrue(stats.txRate > 0 && stats.rxRate > stats.txRate)
        assertEquals(activity.getString(R.string.download_count, Formatter.formatFileSize(activity, stats.rxRate)), text(R.id.downloadCount))
        assertEquals(activity.getString(R.string.download_count, Formatter.formatFileSize(activity, stats.txRate)), text(R.id.uploadCount))
    }

    @Test
    fun splashClosesOnceItsAdIsClosed() {
        // The connect ad is closed first, so the latest dialog is the splash's own ad.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        looper.idle()
        val splash = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        waitUntil("the splash's ad") { AdManager.isFullScreenAdShown() }
        // The splash stays open while its ad shows and finishes only after the ad is closed.
        assertTrue(!splash.isFinishing)

        ShadowAlertDialog.getLatestAlertDialog()!!.dismiss()
        looper.idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun nativeAdShowsInConnectedScreen() {
        val container = activity.findViewById<android.view.ViewGroup>(R.id.native_ad_container)
        // The container's first child must be the native ad view with its headline filled in.
        val adView = container.getChildAt(0) as NativeAdView
        assertTrue((adView.headlineView as TextView).text.isNotBlank())
    }

    @Test
    fun interstitialShowsOnConnectAndLoadsJoinedDuringOneLoadAnswerOnce() {
        val ad = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(ad.isShowing && AdManager.isFullScreenAdShown())
        ad.dismiss()
        looper.idle()
        assertTrue(!AdManager.isFullScreenAdShown())

        val answers = IntArray(2)
        // Both loads start before the looper runs, so the second joins the first. A double answer
        // would count 2, and a failure adds 100, so [1, 1] means each listener heard exactly one
        // onAdLoaded.
        for (i in 0..1) AdManager.loadInterstitial(object : AdLoadListener {
            override fun onAdLoaded() {
                answers[i]++
            }

            override fun onFailure(code: Int, message: String) {
                answers[i] += 100
            }
        })
        looper.idle()
        assertEquals(listOf(1, 1), answers.toList())
    }
}
