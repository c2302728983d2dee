package com.github.shadowsocks.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.github.shadowsocks.R
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager.AppVpnState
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

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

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
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.vpn_permission_denied), ShadowToast.getTextOfLatestToast())
        assertEquals(AppVpnState.Idle, ApplicationVpnStateManager.appVpnStateLiveData.value?.state)
    }

    @Test
    fun noServerListShowsToastAndStartsNothing() {
        ShadowVpnService.setPrepareResult(null)
        shadowOf(Looper.getMainLooper()).idle()
        ServerListManager.serverListLiveData.value = null

        tapConnect()

        assertEquals(activity.getString(R.string.no_server_list), ShadowToast.getTextOfLatestToast())
        assertEquals(AppVpnState.Idle, ApplicationVpnStateManager.appVpnStateLiveData.value?.state)
    }
}
