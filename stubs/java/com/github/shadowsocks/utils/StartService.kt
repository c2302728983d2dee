package com.github.shadowsocks.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract

/**
 * Stand-in for the VPN core library's permission contract (the library is not served). It asks
 * VpnService.prepare: allowed at once or by the user, onReadyToStart runs and the result is false;
 * refused, onFailedToStart runs and the result is true.
 */
abstract class StartService : ActivityResultContract<Void?, Boolean>() {

    protected abstract fun onReadyToStart()

    protected abstract fun onFailedToStart(intent: Intent?)

    override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Boolean>? {
        if (VpnService.prepare(context) != null) return null
        onReadyToStart()
        return SynchronousResult(false)
    }

    override fun createIntent(context: Context, input: Void?): Intent = VpnService.prepare(context)!!

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            onReadyToStart()
            return false
        }
        onFailedToStart(intent)
        return true
    }
}
