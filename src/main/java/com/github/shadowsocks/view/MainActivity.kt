/*
 * Runs the main VPN screen. It binds to the background service through ShadowsocksConnection,
 * feeds each reported service state into the HTTPS tester and the status text, and starts a
 * connect flow that pings the server regions once VPN permission is ready. A separate app-level
 * VPN state LiveData decides whether the fragment holder shows the connected or the stopped
 * fragment, and it triggers an interstitial on connect. A process-lifecycle observer opens a
 * splash activity on the first foreground and a loading dialog with an interstitial on later
 * returns.
 */
package com.github.shadowsocks.view

import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.github.shadowsocks.Core
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.R
import com.github.shadowsocks.advertise.AdLoadListener
import com.github.shadowsocks.advertise.AdManager
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.net.HttpsTest
import com.github.shadowsocks.server.ServerListManager
import com.github.shadowsocks.utils.StartService
import com.github.shadowsocks.widget.ListHolderListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar

class MainActivity : BaseActivity(), ShadowsocksConnection.Callback {

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) =
        changeState(state, msg)

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        // Traffic callbacks that arrive while stopping are dropped, so late rates cannot overwrite
        // the zeros that changeState writes for non-connected states.
        if (state != BaseService.State.Stopping) updateTraffic(
            stats.txRate, stats.rxRate, stats.txTotal, stats.rxTotal
        )
    }

    override fun trafficPersisted(profileId: Long) {
    }

    private fun updateTraffic(txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
    }

    private var state = BaseService.State.Idle

    internal fun setHttpTestStatus(text: CharSequence) {
    }

    private val tester: HttpsTest by viewModels()
    /**
     * A repeated state returns at once, so a duplicate callback neither shows the error snackbar
     * again nor re-notifies the listener. Connected attaches to the tester's status LiveData. Any
     * other state detaches it, shows a fixed label and zeroes the traffic.
     */
    private fun changeState(state: BaseService.State, msg: String? = null, animate: Boolean = true) {
        if (this.state == state) return
        if (msg != null) Snackbar.make(snackbar, getString(R.string.vpn_error, msg), Snackbar.LENGTH_LONG).show()
        this.state = state
        stateListener?.invoke(state)
        when (state) {
            BaseService.State.Connected -> tester.status.observe(this@MainActivity) { it.retrieve(::setHttpTestStatus) { } }

            else -> {
                tester.status.removeObservers(this@MainActivity)
                // Idle skips invalidation; Connecting, Stopping and any other non-Idle state clear
                // the previous test result.
                if (state != BaseService.State.Idle) tester.invalidate()
                setHttpTestStatus(
                    getText(
                        when (state) {
                            // Connecting and Stopping get their own labels; every other state,
                            // including Idle, shows the not-connected text.
                            BaseService.State.Connecting -> R.string.connecting
                            BaseService.State.Stopping -> R.string.stopping
                            else -> R.string.not_connected
                        }
                    )
                )
                updateTraffic(0, 0, 0, 0)
            }
        }
    }

    fun toggle() {
        // States that can stop stop the service. Otherwise the StartService contract runs with no
        // input, and it calls onReadyToStart once starting may go ahead.
        if (state.canStop) Core.stopService() else connectLauncher.launch(null)
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val connectLauncher = registerForActivityResult(object : StartService() {
        override fun onReadyToStart() {
            val regionList = ServerListManager.serverListLiveData.value?.regionList
            // A null list, for example before requestServerList has answered, and an empty list
            // both show a toast and start nothing.
            if (regionList.isNullOrEmpty()) {
                Toast.makeText(this@MainActivity, R.string.no_server_list, Toast.LENGTH_LONG)
                    .show()
                return
            }
            ApplicationVpnStateManager.ping(regionList)
        }

        override fun onFailedToStart(intent: Intent?) {
        }
    }) {
        // This contract returns true on failure, so true means the permission was refused.
        if (it) Toast.makeText(this, R.string.vpn_permission_denied, Toast.LENGTH_LONG).show()
    }

    private val connection = ShadowsocksConnection(true)

    override fun onServiceConnected(service: IShadowsocksService) = changeState(try {
        // The service's integer state is used as an index into the enum's declaration order. A
        // RemoteException during the call falls back to Idle.
        BaseService.State.values()[service.state]
    } catch (_: RemoteException) {
        BaseService.State.Idle
    })

    override fun onServiceDisconnected() = changeState(BaseService.State.Idle)

    override fun onBinderDied() {
        // Disconnect comes first so that connect binds again from a clean state, with this
        // activity as the callback.
        connection.disconnect(this)
        connection.connect(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        connection.disconnect(this)
        // The process lifecycle outlives this activity. Without removal, later ON_START events
        // would keep calling into a destroyed instance.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(mLifecycleObserver)
    }

    private var loadingFragment: LoadingFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.layout_main)
        snackbar = findViewById(R.id.snackbar)
        ViewCompat.setOnApplyWindowInsetsListener(snackbar, ListHolderListener)
        drawer = findViewById(R.id.drawer)
        navigation = findViewById(R.id.navigation)
        // Back presses close the drawer only while it is open. The callback starts enabled exactly
        // when the drawer is already open.
        val drawerHandler = object : OnBackPressedCallback(drawer.isOpen), DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                isEnabled = true
            }

            override fun onDrawerClosed(drawerView: View) {
                isEnabled = false
            }

            override fun onDrawerStateChanged(newState: Int) {
                // This compares two booleans. When idle and open, it gives true == true, so
                // enabled. When idle and closed, it gives true == false, so disabled. When
                // dragging a closed drawer, it gives false == false, so enabled. When dragging an
                // open drawer, it gives false == true, so disabled.
                isEnabled = newState == DrawerLayout.STATE_IDLE == drawer.isOpen
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
            override fun handleOnBackPressed() {
                drawer.closeDrawers()
            }
        }
        onBackPressedDispatcher.addCallback(drawerHandler)
        drawer.addDrawerListener(drawerHandler)
        changeState(BaseService.State.Idle, animate = false)
        // The callbacks arrive on this activity, and onServiceConnected loads the service's
        // current state.
        connection.connect(this, this)
        ServerListManager.requestServerList(applicationContext)
        // An observer added to a started process lifecycle is brought up to date at once. So the
        // first ON_START, and with it the start-up splash, comes right here.
        ProcessLifecycleOwner.get().lifecycle.addObserver(mLifecycleObserver)

        // The first fragment follows the current app VPN state. After that, the observer below
        // swaps fragments only when the type must change.
        val fragment = if (ApplicationVpnStateManager.isConnected()) ConnectedFragment() else StoppedFragment()
        displayFragment(fragment)
        ApplicationVpnStateManager.appVpnStateLiveData.observe(this) {
            val appVpnState = it.state
            val needToShowAd: Boolean
            when (appVpnState) {
                ApplicationVpnStateManager.AppVpnState.Connected -> {
                    needToShowAd = true
                    AdManager.logInterstitialToShow("interstitial_connected")
                    AdManager.showInterstitial(
                        "interstitial_connected",
                        this, null
                    )
                }

                else -> {
                    needToShowAd = false
                }
            }
            //ConnectedFragment只在VPN连接的时候显示
            val currentFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_holder)

            // The target is null when the holder already shows the right type, which avoids a
            // needless replace and its animation.
            val targetFragment = if (needToShowAd) {
                if (currentFragment !is ConnectedFragment) ConnectedFragment() else null
            } else {
                if (currentFragment !is StoppedFragment) StoppedFragment() else null
            }

            if (targetFragment != null) {
                displayFragment(targetFragment)
            }
        }
    }

    private var isAppStart = true
    /**
     * The first ON_START opens the splash activity. Later ones do nothing while a full-screen ad
     * is showing, since coming back from that ad also fires ON_START. Otherwise they show the
     * loading dialog.
     */
    private fun checkToShowLoading() {
        if (isAppStart) {
            showSplash("interstitial_app_start_connected")
            isAppStart = false
            return
        } else if (AdManager.isFullScreenAdShown()) {
            return
        } else {
            showAdLoading(adPlacement = "interstitial_home_restart__connected")
        }
    }

    private val mLifecycleObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_START) {
            //从后台回到前台
            checkToShowLoading()
        }
    }

    private fun showAdLoading(adPlacement: String) {
        // An earlier loader is dismissed first so that the field tracks only the newest one.
        loadingFragment?.dismissAllowingStateLoss()
        val loadingFragment = LoadingFragment(getString(R.string.loading))
        supportFragmentManager.beginTransaction()
            .add(loadingFragment, "loading fragment")
            .commitAllowingStateLoss()
        this.loadingFragment = loadingFragment
        AdManager.logInterstitialToShow(adPlacement)
        AdManager.loadInterstitial(object : AdLoadListener {
            override fun onAdLoaded() {
                // The interstitial is shown only while the tracked loader is still attached. A
                // loader that was dismissed or replaced does not bring up an ad late.
                if (this@MainActivity.loadingFragment?.isAdded == true) {
                    AdManager.showInterstitial(adPlacement, this@MainActivity, null)
                    this@MainActivity.loadingFragment?.dismissAllowingStateLoss()
                }
            }

            override fun onFailure(code: Int, msg: String) {
                this@MainActivity.loadingFragment?.dismissAllowingStateLoss()
            }

        })
    }

    private fun tryToAddTime(adPlacement: String) {
        // Only this placement grants time: 60 minutes per call.
        if (adPlacement == "interstitial_add_time_one_main_page") {
            CoreSDK.addUsedUpMinutes(60L)
        }
    }

    private fun showSplash(adPlacement: String) {
        val intent = Intent(this, LoadingActivity::class.java)
        intent.putExtra("extra_ad_placement", adPlacement)
        startActivity(intent)
    }

    fun addTime() {
        showAdLoading(adPlacement = "interstitial_add_time_one_main_page")
        // Time is added right after the ad load is requested, not when the ad loads, shows or
        // fails.
        tryToAddTime(adPlacement = "interstitial_add_time_one_main_page")
    }

    private fun displayFragment(fragment: BaseFragment) {
        // commitAllowingStateLoss lets the LiveData observer swap fragments even after the state
        // has been saved.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.keep,
                R.anim.abc_slide_out_top
            )
            .replace(R.id.fragment_holder, fragment)
            .commitAllowingStateLoss()
        drawer.closeDrawers()
    }

    override fun onStart() {
        super.onStart()
        // While visible, traffic updates are requested every 500 ms. onStop sets the timeout back
        // to 0.
        connection.bandwidthTimeout = 500
    }

    override fun onStop() {
        connection.bandwidthTimeout = 0
        super.onStop()
    }

    companion object {
        private var stateListener: ((BaseService.State) -> Unit)? = null
    }

    /**
     * These are assigned in onCreate; reading them earlier throws an uninitialized-property
     * exception.
     */
    internal lateinit var drawer: DrawerLayout
    private lateinit var navigation: NavigationView
    lateinit var snackbar: CoordinatorLayout
        private set
}
