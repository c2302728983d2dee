/*
 * Holds one shared service connection and exposes its state, connected server, traffic and
 * remaining used-up time as LiveData. init must run first, because it stores the Application that
 * the callback later needs to reconnect and then starts the connection.
 */
package com.github.shadowsocks

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService

object CoreSDK {

    internal val vpnStateInternal = MutableLiveData<BaseService.State>()

    /**
     * vpn连接状态
     */
    val vpnState: LiveData<BaseService.State> = vpnStateInternal

    internal val connectedServerInternal = MutableLiveData<Any?>()

    /**
     * 已连接的节点
     */
    val connectedServer: LiveData<Any?> = connectedServerInternal

    internal val ssServiceConnection = ShadowsocksConnection(true)

    internal val usedUpRemainMillsLiveData = MutableLiveData<Long>()

    /**
     * A null from the connection is stored as 0.
     */
    internal fun refreshUsedUp() {
        usedUpRemainMillsLiveData.value = ssServiceConnection.getUsedUpRemainMilliseconds() ?: 0L
    }

    /**
     * Refreshes before returning, so new observers receive the current remaining time.
     */
    fun getUsedUpRemainMillsLiveData(): LiveData<Long> {
        refreshUsedUp()
        return usedUpRemainMillsLiveData
    }

    fun addUsedUpMinutes(minutes: Long) {
        ssServiceConnection.addUsedUpMinutes(minutes)
        refreshUsedUp()
    }


    internal lateinit var app: Application

    fun init(application: Application) {
        this.app = application
        ssServiceConnection.connect(application, callbackImpl)
    }

    internal val trafficStatsInternal = MutableLiveData<TrafficStats>()
    val trafficStatsLiveData: LiveData<TrafficStats> = trafficStatsInternal

    /**
     * Although it is declared below init, object initialisers run when the object is first
     * accessed, so this field is set before init can use it.
     */
    private val callbackImpl = ConnectionCallbackImpl()

}
