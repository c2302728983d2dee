/*
 * Each call enqueues some 500 responses and then one 200 with the body "list", and sends one
 * request through a client whose only interceptor is Retry3TimesInterceptor. requestCount adds up
 * over the whole server.
 */
package com.github.shadowsocks.http

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class Retry3TimesInterceptorTest {

    private val server = MockWebServer()
    private val client = OkHttpClient.Builder().addInterceptor(Retry3TimesInterceptor()).build()

    @After
    fun stop() = server.shutdown()

    private fun call(failures: Int): Pair<Int, String> {
        repeat(failures) { server.enqueue(MockResponse().setResponseCode(500)) }
        server.enqueue(MockResponse().setBody("list"))
        return client.newCall(Request.Builder().url(server.url("/api/svlt")).build()).execute().use {
            it.code to it.body!!.string()
        }
    }

    @Test
    fun threeFailuresAreRetriedButNotAFourth() {
        // Three 500s and then the success make 4 requests, and the body arrives. Four 500s take 4
        // more requests, 8 in all, and return the fourth 500, leaving the queued success unread.
        assertEquals(200 to "list", call(3))
        assertEquals(4, server.requestCount)

        assertEquals(500, call(4).first)
        assertEquals(8, server.requestCount)
    }
}
