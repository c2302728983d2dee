/*
 * Schedules one delayed UsedUpActionWorker under a single unique name and tracks in memory when it
 * will fire. Each start replaces any pending request, and addMinutes extends the countdown by
 * rescheduling with the remaining time plus the extra minutes. The timing fields live only in this
 * instance, so remaining time is known only for starts made through it.
 */
package com.github.shadowsocks.usedup

import android.content.Context
import android.os.SystemClock
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class UsedUp(context: Context) {

    companion object {
        private const val USED_UP_WORKER_NAME = "used_up_worker"
    }

    private val mAppContext = context.applicationContext
    // used up delay time in milliseconds
    private var mDelayMilliseconds: Long = 0
    private var mLastStartedTs: Long = 0

    fun startWork(minutes: Int) {
        if (minutes <= 0) {
            return
        }

        doStartWork(minutes * 60L * 1000)
    }

    fun cancelWork() {
        WorkManager
            .getInstance(mAppContext)
            .cancelUniqueWork(USED_UP_WORKER_NAME)
    }

    fun addMinutes(minutes: Long) {
        // Time already run out, or never started, counts as none left.
        val remain = getUsedUpRemainMilliseconds().coerceAtLeast(0) + minutes * 60L * 1000
        doStartWork(remain)
    }

    /**
     * Counts from the last start on the elapsed-realtime clock; a 10 minute delay started 4
     * minutes ago gives 360000, and a value below zero means the delay has passed.
     */
    fun getUsedUpRemainMilliseconds(): Long {
        return mDelayMilliseconds -
                (SystemClock.elapsedRealtime() - mLastStartedTs)
    }

    private fun doStartWork(delayMilliseconds: Long) {
        mLastStartedTs = SystemClock.elapsedRealtime()
        mDelayMilliseconds = delayMilliseconds

        val usedUpWorkRequest = OneTimeWorkRequest.Builder(UsedUpActionWorker::class.java)
            .setInitialDelay(mDelayMilliseconds, TimeUnit.MILLISECONDS)
            .build()

        WorkManager
            .getInstance(mAppContext)
            .enqueueUniqueWork(
                USED_UP_WORKER_NAME,
                ExistingWorkPolicy.REPLACE,
                usedUpWorkRequest
            )
    }
}
