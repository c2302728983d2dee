package com.github.shadowsocks.bg

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.App
import com.github.shadowsocks.Core
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.bean.RegionBean
import com.github.shadowsocks.http.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The VPN state as the screens show it: the ping that picks a server, then the core's states,
 * with a rising progress while the core connects.
 */
object ApplicationVpnStateManager {

    enum class AppVpnState { Idle, Ping, PingFail, Connecting, Connected, Stopping, Stopped }

    data class AppVpnStateInfo(val state: AppVpnState, val progress: Int = 0)

    private val appVpnStateInternal = MutableLiveData(AppVpnStateInfo(AppVpnState.Idle))

    val appVpnStateLiveData: LiveData<AppVpnStateInfo> = appVpnStateInternal

    /**
     * Host of the connected server, or null while not connected.
     */
    val connectedServer: String?
        get() = if (isConnected()) CoreSDK.connectedServer.value as String? else null

    private var connectingProgress: Job? = null

    private val handler = Handler(Looper.getMainLooper())

    init {
        CoreSDK.vpnState.observeForever { state ->
            connectingProgress?.cancel()
            when (state) {
                BaseService.State.Connecting -> connectingProgress = GlobalScope.launch(Dispatchers.Main) {
                    var progress = 0
                    while (true) {
                        post(AppVpnState.Connecting, progress)
                        delay(100)
                        progress = (progress + 5).coerceAtMost(99)
                    }
                }
                BaseService.State.Connected -> {
                    post(AppVpnState.Connected)
                    connectedServer?.let { host ->
                        HttpClient.heartBeat(host, App.getInstance(), object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
                        })
                    }
                }
                BaseService.State.Stopping -> post(AppVpnState.Stopping)
                BaseService.State.Stopped -> post(AppVpnState.Stopped)
                else -> post(AppVpnState.Idle)
            }
        }
    }

    fun isConnected(): Boolean = CoreSDK.vpnState.value == BaseService.State.Connected

    /**
     * Pings the servers of the regions and starts the VPN with the first one that answers.
     */
    fun ping(regionList: List<RegionBean>) {
        post(AppVpnState.Ping)
        GlobalScope.launch(Dispatchers.Main) {
            val profile = ServerPing(regionList).startPing(this)
            if (profile == null) post(AppVpnState.PingFail) else Core.startService(profile)
        }
    }

    /**
     * Each state is its own main-thread task, queued after what the core's observers started (such
     * as the ad preloads on Connected), and none is merged into the next.
     */
    private fun post(state: AppVpnState, progress: Int = 0) {
        handler.post { appVpnStateInternal.value = AppVpnStateInfo(state, progress) }
    }
}
