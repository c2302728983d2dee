/*
 * Forwards service connection events into CoreSDK's LiveData fields and reconnects when the binder
 * dies, so other code observes those fields rather than this callback.
 */
package com.github.shadowsocks

import android.os.RemoteException
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService

internal class ConnectionCallbackImpl: ShadowsocksConnection.Callback {

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        // postValue may be called from any thread, while the value assignments below must run on
        // the main thread, as LiveData's setValue requires.
        CoreSDK.vpnStateInternal.postValue(state)
        if (state == BaseService.State.Connected) {
            CoreSDK.refreshUsedUp()
            CoreSDK.connectedServerInternal.value = CoreSDK.ssServiceConnection.connectedServer
        } else {
            // Any state other than Connected resets the remaining used-up time to zero.
            CoreSDK.usedUpRemainMillsLiveData.value = 0L
        }
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        CoreSDK.trafficStatsInternal.value = stats
    }

    override fun onServiceConnected(service: IShadowsocksService) {
        val vpnState = try {
            // The remote state is an ordinal into State, and a failed remote call falls back to
            // Idle.
            BaseService.State.values()[service.state]
        } catch (e: RemoteException) {
            BaseService.State.Idle
        }
        CoreSDK.vpnStateInternal.postValue(vpnState)
    }

    override fun onServiceDisconnected() {

    }

    override fun onBinderDied() {
        try {
            CoreSDK.ssServiceConnection.disconnect(CoreSDK.app)
        } catch (e: Exception) {

        }
        // Reconnects with this same callback so that events keep arriving after the remote process
        // dies.
        CoreSDK.ssServiceConnection.connect(CoreSDK.app, this)
    }
}
