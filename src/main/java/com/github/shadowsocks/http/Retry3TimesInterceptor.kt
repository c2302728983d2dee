/*
 * Sends the request again while the response status is outside 2xx, up to three extra attempts,
 * and returns the last response whatever its status.
 */
package com.github.shadowsocks.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class Retry3TimesInterceptor : Interceptor {
    private val maxRetryTimes = 3

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // Counted per request, so every call gets its own retries
        var retryNum = 0
        var response = chain.proceed(request)
        while (!response.isSuccessful && retryNum < maxRetryTimes) {
            retryNum++
            response.close()
            response = chain.proceed(request)
        }
        return response
    }
}
