/*
 * Builds one instance per process from the application context and registers one network callback
 * for it. The LiveData's first value is read at construction, and later values come from the
 * callback thread through postValue, so observers get them on the main thread.
 */
package com.github.shadowsocks.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Tells whether the device has a connected network; the LiveData starts with the current answer
 * and follows every network that comes up or goes away.
 */
class NetworkManager private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: NetworkManager? = null

        /**
         * Double-checked: the volatile read skips the lock once set, and the second check inside
         * the lock stops two racing callers from each building an instance.
         */
        fun getInstance(context: Context): NetworkManager = instance ?: synchronized(this) {
            instance ?: NetworkManager(context.applicationContext).also { instance = it }
        }
    }

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Must stay below connectivityManager, because property initializers run in order and
     * isConnected() reads it.
     */
    private val connected = MutableLiveData(isConnected())

    val connectedAsLiveData: LiveData<Boolean> = connected

    init {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = connected.postValue(true)

            // Asks again rather than posting false: losing Wi-Fi while mobile data is still up
            // leaves the value true.
            override fun onLost(network: Network) = connected.postValue(isConnected())
        })
    }

    /**
     * activeNetworkInfo is null when there is no active network, which gives false.
     */
    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
