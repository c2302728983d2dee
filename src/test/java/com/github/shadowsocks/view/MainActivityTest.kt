package com.github.shadowsocks.view

import android.os.Looper
import android.view.View
import com.github.shadowsocks.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsStoppedScreenWithConnectButton() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) is StoppedFragment)
        val connect = activity.findViewById<android.widget.TextView>(R.id.connect_btn)
        assertEquals(View.VISIBLE, connect.visibility)
        assertEquals(activity.getString(R.string.connect), connect.text.toString())
    }
}
