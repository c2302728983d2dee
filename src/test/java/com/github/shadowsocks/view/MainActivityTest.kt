/*
 * Robolectric tests that drive MainActivity's connect flow: the start screen, a refused VPN
 * permission, a missing server list, a core error, reopening while connecting, and an unreachable
 * server. Each test idles the main looper so that posted work has run before it asserts. State is
 * shared through singletons: CoreSDK.vpnStateInternal, ServerListManager.serverListLiveData and
 * ApplicationVpnStateManager. A test that changes them leaves that value behind unless it resets
 * it, as the reopening test does with the core state.
 */
package com.github.shadowsocks.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.shadowsocks.ApiTestServer.Companion.deadPort
import com.github.shadowsocks.ApiTestServer.Companion.waitUntil
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.R
import com.github.shadowsocks.bean.RegionBean
import com.github.shadowsocks.bean.ServerListBean
import com.github.shadowsocks.database.VPNProfile
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager.AppVpnState
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.server.ServerListManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity; setup() has
     * already run it through create, start and resume.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Idling before the click lets work posted during setup, such as observers, run first. Idling
     * after it lets the click's results run before the assertions: the permission request, toasts
     * and state changes.
     */
    private fun tapConnect() {
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.connect_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsStoppedScreenWithConnectButton() {
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) is StoppedFragment)
        val connect = activity.findViewById<TextView>(R.id.connect_btn)
        assertEquals(View.VISIBLE, connect.visibility)
        assertEquals(activity.getString(R.string.connect), connect.text.toString())
    }

    @Test
    fun refusedVpnPermissionShowsToastAndStartsNothing() {
        tapConnect()
        // No prepare result is set here, so VpnService.prepare gives an intent and the
        // StartService contract launches the permission screen. Sending RESULT_CANCELED back leads
        // the contract to call onFailedToStart.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.vpn_permission_denied), ShadowToast.getTextOfLatestToast())
        assertEquals(AppVpnState.Idle, ApplicationVpnStateManager.appVpnStateLiveData.value?.state)
    }

    @Test
    fun noServerListShowsToastAndStartsNothing() {
        // A null prepare result makes getSynchronousResult call onReadyToStart at once, so the
        // click goes straight on to the server-list check with no permission screen.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(Looper.getMainLooper()).idle()
        ServerListManager.serverListLiveData.value = null

        tapConnect()

        assertEquals(activity.getString(R.string.no_server_list), ShadowToast.getTextOfLatestToast())
        assertEquals(AppVpnState.Idle, ApplicationVpnStateManager.appVpnStateLiveData.value?.state)
    }

    @Test
    fun failedConnectShowsTheCoreErrorInASnackbar() {
        val shown = ArrayList<String>()
        // The snackbar text is not captured as a toast, so this collects the text of each snackbar
        // view added to the holder. Comparing the whole list also checks that exactly one snackbar
        // appears.
        activity.snackbar.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                child.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.let { shown += it.text.toString() }
            }

            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })
        shadowOf(Looper.getMainLooper()).idle()

        // Calls the activity's callback as Core.changeState would after a failed connect: Stopped,
        // no profile name, and the error text.
        activity.stateChanged(BaseService.State.Stopped, null, "Connection refused")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(activity.getString(R.string.vpn_error, "Connection refused")), shown)
    }

    @Test
    fun reopeningWhileTheCoreConnectsShowsTheConnectingButton() {
        // Set before the second activity is built, so it reads Connecting when it is created. The
        // state is reset to Idle at the end so later tests do not start mid-connect.
        CoreSDK.vpnStateInternal.value = BaseService.State.Connecting
        val reopened = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, reopened.findViewById<View>(R.id.connect_btn).visibility)
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.connecting_btn).visibility)
        CoreSDK.vpnStateInternal.value = BaseService.State.Idle
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun noReachableServerEndsInPingFailWithTheConnectButtonBack() {
        ShadowVpnService.setPrepareResult(null)
        shadowOf(Looper.getMainLooper()).idle()
        val unreachable = listOf(RegionBean(null, null, null, 0, listOf(VPNProfile("127.0.0.1", deadPort(), 1))))
        ServerListManager.serverListLiveData.value = ServerListBean(0, null, unreachable)

        tapConnect()
        // Waits on the state instead of idling once, because PingFail is not in place after a
        // single idle of the looper.
        waitUntil("the ping to fail") { ApplicationVpnStateManager.appVpnStateLiveData.value?.state == AppVpnState.PingFail }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.connect_btn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.connecting_btn).visibility)
    }
}
