/*
 * Connecting here only checks that the profile's host:port accepts a TCP connection within ten
 * seconds and then closes the socket, so no tunnel is built and Connected carries no traffic,
 * unlike a real VPN core. Every state change runs on the main looper, so startService and
 * stopService are queued there, and a connect result arriving after the state or profile has moved
 * on is dropped.
 */
package com.github.shadowsocks

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.VPNProfile
import com.github.shadowsocks.usedup.UsedUp
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Stand-in for the VPN core library and its service (not served; the tunnel needs a device). One
 * in-process service: it reaches the profile's host:port, reports Connecting, Connected, Stopping
 * and Stopped to every bound connection, sends the device's traffic from android.net.TrafficStats,
 * and keeps the used-up time with the project's UsedUp.
 */
object Core {

    /**
     * Minutes of VPN time each connect starts with.
     */
    private const val USED_UP_MINUTES = 60

    private const val CONNECT_TIMEOUT = 10000

    private val handler = Handler(Looper.getMainLooper())
    private val connections = LinkedHashMap<ShadowsocksConnection, ShadowsocksConnection.Callback>()
    private var state = BaseService.State.Idle
    private var profile: VPNProfile? = null
    private var usedUp: UsedUp? = null
    private var lastTx = 0L
    private var lastRx = 0L
    private var startTx = 0L
    private var startRx = 0L

    internal val connectedServer: String?
        get() = if (state == BaseService.State.Connected) profile?.host else null

    private val service = object : IShadowsocksService {
        override val state: Int get() = this@Core.state.ordinal
    }

    fun startService(profile: VPNProfile) {
        handler.post {
            if (state.canStop) return@post
            this.profile = profile
            changeState(BaseService.State.Connecting)
            thread {
                val error = try {
                    Socket().use { it.connect(InetSocketAddress(profile.host, profile.remotePort), CONNECT_TIMEOUT) }
                    null
                } catch (e: IOException) {
                    e.message ?: e.toString()
                }
                handler.post { connected(profile, error) }
            }
        }
    }

    fun stopService() {
        handler.post {
            if (!state.canStop) return@post
            changeState(BaseService.State.Stopping)
            usedUp?.cancelWork()
            profile = null
            handler.post { changeState(BaseService.State.Stopped) }
        }
    }

    private fun connected(profile: VPNProfile, error: String?) {
        if (state != BaseService.State.Connecting || this.profile != profile) return
        if (error != null) {
            this.profile = null
            changeState(BaseService.State.Stopped, error)
            return
        }
        usedUp?.startWork(USED_UP_MINUTES)
        lastTx = txBytes()
        lastRx = rxBytes()
        startTx = lastTx
        startRx = lastRx
        changeState(BaseService.State.Connected)
        scheduleTraffic()
    }

    private fun changeState(state: BaseService.State, msg: String? = null) {
        this.state = state
        connections.values.toList().forEach { it.stateChanged(state, profile?.host, msg) }
    }

    internal fun bind(context: Context, connection: ShadowsocksConnection, callback: ShadowsocksConnection.Callback) {
        if (usedUp == null) usedUp = UsedUp(context.applicationContext)
        connections[connection] = callback
        handler.post { if (connections[connection] == callback) callback.onServiceConnected(service) }
    }

    internal fun unbind(connection: ShadowsocksConnection) {
        connections.remove(connection)
    }

    internal fun usedUpRemainMilliseconds(): Long? =
        if (state == BaseService.State.Connected) usedUp?.getUsedUpRemainMilliseconds() else null

    internal fun addUsedUpMinutes(minutes: Long) {
        if (state == BaseService.State.Connected) usedUp?.addMinutes(minutes)
    }

    private val trafficTick = object : Runnable {
        override fun run() {
            val interval = interval() ?: return
            if (state != BaseService.State.Connected) return
            val tx = txBytes()
            val rx = rxBytes()
            val stats = TrafficStats((tx - lastTx) * 1000 / interval, (rx - lastRx) * 1000 / interval, tx - startTx, rx - startRx)
            lastTx = tx
            lastRx = rx
            connections.values.toList().forEach { it.trafficUpdated(0, stats) }
            handler.postDelayed(this, interval)
        }
    }

    private fun interval(): Long? = connections.keys.map { it.bandwidthTimeout }.filter { it > 0 }.minOrNull()

    internal fun scheduleTraffic() {
        handler.removeCallbacks(trafficTick)
        interval()?.let { handler.postDelayed(trafficTick, it) }
    }

    // All of the device's traffic goes through the tunnel, so the device's counters are the
    // tunnel's.
    private fun txBytes() = android.net.TrafficStats.getTotalTxBytes().coerceAtLeast(0)

    private fun rxBytes() = android.net.TrafficStats.getTotalRxBytes().coerceAtLeast(0)
}
