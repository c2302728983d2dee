package com.github.shadowsocks.aidl

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

/**
 * Stand-in for the VPN core library's binding to its service (the library is not served): it binds
 * to the in-process service in Core, which reports to every connected callback.
 */
class ShadowsocksConnection(private val listenForDeath: Boolean) {

    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)

        fun trafficUpdated(profileId: Long, stats: TrafficStats)

        fun trafficPersisted(profileId: Long) {}

        fun onServiceConnected(service: IShadowsocksService)

        fun onServiceDisconnected()

        fun onBinderDied()
    }

    /**
     * Milliseconds between traffic updates while above 0.
     */
    var bandwidthTimeout = 0L
        set(value) {
            field = value
            Core.scheduleTraffic()
        }

    val connectedServer: String? get() = Core.connectedServer

    fun connect(context: Context, callback: Callback) = Core.bind(context, this, callback)

    fun disconnect(context: Context) = Core.unbind(this)

    fun getUsedUpRemainMilliseconds(): Long? = Core.usedUpRemainMilliseconds()

    fun addUsedUpMinutes(minutes: Long) = Core.addUsedUpMinutes(minutes)
}

/**
 * Stand-in for the service's binder interface: state is an ordinal of BaseService.State.
 */
interface IShadowsocksService {
    val state: Int
}

/**
 * Stand-in for the core's traffic numbers: rates in bytes per second, totals in bytes.
 */
data class TrafficStats(val txRate: Long, val rxRate: Long, val txTotal: Long, val rxTotal: Long)
