package com.github.shadowsocks.usedup

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.shadowsocks.Core

/**
 * Runs when the used-up time is over, and stops the VPN.
 */
class UsedUpActionWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        Core.stopService()
        return Result.success()
    }
}
