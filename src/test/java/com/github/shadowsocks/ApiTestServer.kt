package com.github.shadowsocks

import android.os.Looper
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.charset.StandardCharsets
import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The API server of a test class, on the loopback port of api.base.url: svlt serves the given list
 * encrypted as the real server does, adcg the given ad config, heartbeat records each call. It also
 * holds a loopback VPN server, whose port the list may name.
 */
class ApiTestServer(serverList: (vpnPort: Int) -> String, private val adConfig: String) : ExternalResource() {

    val server = MockWebServer()
    val heartbeats = LinkedBlockingQueue<RecordedRequest>()
    private val vpnServer = vpnServer()
    private val serverList = serverList(vpnServer.localPort)

    override fun after() {
        server.shutdown()
        vpnServer.close()
    }

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/api/svlt" -> MockResponse().setHeader("hdkeyiv", IV).setBody(Buffer().write(encrypt(serverList, IV)))
                "/api/adcg" -> MockResponse().setBody(adConfig)
                "/api/heartbeat" -> MockResponse().also { heartbeats.add(request) }
                else -> MockResponse().setResponseCode(404)
            }
        }
        val url = System.getProperty("api.base.url")!!.toHttpUrl()
        server.start(InetAddress.getByName(url.host), url.port)
    }

    companion object {
        private const val KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"
        private const val IV = "0123456789abcdef"

        fun encrypt(json: String, iv: String): ByteArray = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
            doFinal(json.toByteArray(StandardCharsets.UTF_8))
        }

        /** A loopback listener that plays a VPN server; the kernel accepts for it. */
        fun vpnServer() = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

        /** A loopback port nothing listens on. */
        fun deadPort() = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }

        fun profile(port: Int, priority: Int) = """{"host":"127.0.0.1","remotePort":$port,"priority":$priority}"""

        fun serverList(vararg regions: List<String>) = regions.withIndex().joinToString(",", """{"error_code":0,"sl":[""", "]}") {
            """{"rgid":"${it.index}","rgnm":"Region ${it.index}","sgnl":3,"svlt":[${it.value.joinToString(",")}]}"""
        }

        fun adConfig(switch: Boolean) = """{"adConfig":{"adUnitSetAfterConnect":{"switch":$switch,
            "interstitial":[{"adPlatform":"1","id":"interstitial-1"}],"native":[{"adPlatform":"1","id":"native-1"}],
            "rewarded":[{"adPlatform":"1","id":"rewarded-1"}]}}}"""

        /** Runs the main looper until the condition holds, while other threads do their work. */
        fun waitUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
            repeat(seconds * 20) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(50)
            }
            throw AssertionError("timed out waiting for $what")
        }
    }
}
