/*
 * The run test drives one session through MainActivity and the splash activity, waiting before
 * each step on the VPN state LiveData, the fragment in fragment_holder or an ad dialog, and it
 * drives Robolectric's clock to move time. It ends by copying the MMKV store to
 * target/device-files. restartWithoutServer copies that store into the data directory before the
 * lazily created application starts, so the home screen must fill from the cached list. waitFor
 * idles the main looper between short sleeps so that network threads can finish.
 */
package com.github.shadowsocks

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.shadowsocks.ApiTestServer.Companion.waitUntil
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager.AppVpnState
import com.github.shadowsocks.server.ServerListManager
import com.github.shadowsocks.view.ConnectedFragment
import com.github.shadowsocks.view.LoadingActivity
import com.github.shadowsocks.view.MainActivity
import com.github.shadowsocks.view.StoppedFragment
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowTrafficStats

/**
 * Starts the app under Robolectric against the API server of stubs/server and uses it as a person
 * would, printing each screen and writing it as a PNG under target/, then starts it again without
 * the server. Robolectric plays the phone: this class does only the host's part (taps, the
 * permission answer, the device's counters and files, time passing). Run by start.sh, left out of
 * the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = ["androidx.work"])
class Launcher {

    /**
     * A getter, so each use gets the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private companion object {
        // Relative to the working directory: run writes here and restartWithoutServer reads from
        // here, so run must have run first.
        const val DEVICE_FILES = "target/device-files"
    }

    @Test
    fun run() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The splash is built from the intent MainActivity started during setup, so it gets
        // whatever extras the app put in it.
        val splash = Robolectric.buildActivity(LoadingActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        waitFor("the splash to close") { splash.get().isFinishing }
        // Runs the rest of the finished splash's lifecycle before the home screen is read.
        splash.pause().stop().destroy()
        println("splash closed: the ad config is known and the VPN is not connected")
        waitFor("the server list") { ServerListManager.serverListLiveData.value != null }
        screen("home", activity)

        connect(activity)
        screen("connected", activity)
        closeAd("interstitial after connecting")

        // Three seconds of connected time pass first, then the counters are set, and 500 ms more
        // let the app take a sample that sees 3 MiB received and 512 KiB sent.
        looper.idleFor(Duration.ofSeconds(3))
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024)
        ShadowTrafficStats.setTotalTxBytes(512 * 1024)
        looper.idleFor(Duration.ofMillis(500))
        screen("connected-3s-later", activity)

        println("tapping the native ad")
        // The button inside the native ad view in the container, not a view of the screen itself.
        activity.findViewById<ViewGroup>(R.id.native_ad_container).findViewById<View>(R.id.button).performClick()
        looper.idle()

        activity.findViewById<View>(R.id.addTime).performClick()
        // Runs only the next main-thread task, so the loading dialog's text is printed before the
        // tasks queued after it run.
        looper.runOneTask()
        println("loading dialog: ${activity.supportFragmentManager.findFragmentByTag("loading fragment")?.view?.findViewById<TextView>(R.id.text)?.text}")
        waitFor("the add-time ad") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        closeAd("interstitial after add time")
        looper.idleFor(Duration.ofSeconds(1))
        screen("time-added", activity)

        // Stopping and restarting the activity moves the process lifecycle through ON_STOP and
        // ON_START, which is the path the back-to-foreground ad takes.
        controller.pause().stop()
        looper.idleFor(Duration.ofSeconds(1))
        controller.start().resume()
        waitFor("the back-to-foreground ad") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        closeAd("interstitial back in the foreground")

        tap(activity, R.id.disconnect)
        waitFor("the stopped screen") { fragment(activity) is StoppedFragment && state() == AppVpnState.Stopped }
        screen("disconnected", activity)

        connect(activity)
        closeAd("interstitial after connecting again")
        // A real-time pause lets work that other threads started on connecting finish before the
        // looper runs again.
        Thread.sleep(1000)
        looper.idle()
        println("letting the time run out")
        // Sixty-one minutes of looper time. Because androidx.work is instrumented, WorkManager
        // sees the same clock, so the used-up worker can come due and stop the VPN.
        looper.idleFor(Duration.ofMinutes(61))
        waitFor("the used-up stop") { fragment(activity) is StoppedFragment && state() == AppVpnState.Stopped }
        screen("time-used-up", activity)
        // MMKV keeps its files in the mmkv folder under filesDir; this copy is the device state
        // restartWithoutServer starts from.
        File(activity.filesDir, "mmkv").copyRecursively(File(DEVICE_FILES, "mmkv"), overwrite = true)
    }

    /**
     * The app started again with the files the last run left on the device, and no API server.
     */
    @Test
    @LazyApplication(LazyLoad.ON)
    fun restartWithoutServer() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        // The data directory Robolectric uses for the app; the copy lands in its files folder,
        // where MMKV looks for its mmkv folder.
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.github.shadowsocks-dataDir")
        File(DEVICE_FILES).copyRecursively(dataDir.resolve("files").toFile(), overwrite = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the cached server list") { ServerListManager.serverListLiveData.value != null }
        screen("home-from-cache", activity)
    }

    private fun connect(activity: MainActivity) {
        tap(activity, R.id.connect_btn)
        // Present only when VPN preparation started a permission activity; returning RESULT_OK
        // answers it as a user who allows the VPN.
        shadowOf(activity).nextStartedActivityForResult?.let {
            println("VPN permission asked: the user allows it")
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
            looper.idle()
        }
        println("connect tapped: ${state()}")
        // Sixty seconds, because connecting covers the ping, the service start and the Connected
        // state.
        waitFor("the connected screen", 60) { fragment(activity) is ConnectedFragment && state() == AppVpnState.Connected }
        println("connected to ${ApplicationVpnStateManager.connectedServer}")
    }

    private fun closeAd(what: String) {
        looper.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // When no ad dialog is showing, only a line is printed and nothing is tapped.
        if (dialog?.isShowing != true) return println("$what: none shown")
        println("$what: ${shadowOf(dialog).title} / ${shadowOf(dialog).message}")
        // The negative button closes the ad dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
    }

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        looper.idle()
    }

    private fun fragment(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_holder)

    private fun state() = ApplicationVpnStateManager.appVpnStateLiveData.value?.state

    /**
     * The same wait as the tests use, with a default of 30 seconds instead of 20.
     */
    private fun waitFor(what: String, seconds: Int = 30, condition: () -> Boolean) = waitUntil(what, seconds, condition)

    private fun screen(name: String, activity: Activity) {
        looper.idle()
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        fun collect(view: View) {
            // A hidden view is skipped together with all its children.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        val regions = ServerListManager.serverListLiveData.value?.regionList.orEmpty()
        println("== $name: ${texts.joinToString(" | ")}")
        println("   VPN state ${state()}, ${regions.size} regions, ${regions.sumOf { it.vpnProfileList?.size ?: 0 }} servers")
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels for the PNG.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
