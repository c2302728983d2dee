package com.zalmevio.analytics.utils

import android.util.Log

/**
 * Stand-in for the analytics SDK's logger (not served).
 */
object LogUtils {
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
