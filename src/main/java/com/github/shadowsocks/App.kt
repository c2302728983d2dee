package com.github.shadowsocks

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.Configuration
import com.github.shadowsocks.advertise.AdManager
import com.github.shadowsocks.server.ServerListManager
import com.tencent.mmkv.MMKV

class App : Application(), Configuration.Provider {

    companion object {
        private lateinit var instance: App

        fun getInstance(): App = instance
    }

    /**
     * True between the process lifecycle's ON_START and ON_STOP, i.e. while an activity is visible.
     */
    var appForeground: Boolean = false
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // No manifest merger runs, so the androidx.startup provider never starts the process
        // lifecycle; it is started here.
        AppInitializer.getInstance(this).initializeComponent(ProcessLifecycleInitializer::class.java)
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> appForeground = true
                Lifecycle.Event.ON_STOP -> appForeground = false
                else -> {}
            }
        })
        CoreSDK.init(this)
        ServerListManager.init(this)
        AdManager.init(this, null)
    }

    /**
     * WorkManager starts on its first use with this configuration.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
