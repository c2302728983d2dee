/*
 * The class rule serves a list of two regions: ports 18001 and 18002 in the first, 18003 in the
 * second. One test fetches that list, then makes the server answer with junk, then shuts the
 * server down and restarts ServerListManager, so the list can come only from the cache. The other
 * test checks how SoftwareInfo splits operator codes into MCC and MNC.
 */
package com.github.shadowsocks.server

import android.content.Context
import android.telephony.TelephonyManager
import com.github.shadowsocks.ApiTestServer
import com.github.shadowsocks.ApiTestServer.Companion.profile
import com.github.shadowsocks.ApiTestServer.Companion.waitUntil
import com.github.shadowsocks.info.SoftwareInfo
import com.github.shadowsocks.preference.KVPreference
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerListManagerTest {

    companion object {
        @JvmField
        @ClassRule
        val api = ApiTestServer(
            { ApiTestServer.serverList(listOf(profile(18001, 1), profile(18002, 2)), listOf(profile(18003, 1))) },
            ApiTestServer.adConfig(true)
        )
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun fetchedListIsPublishedAndCachedForTheNextStart() {
        ServerListManager.requestServerList(context)
        waitUntil("the server list") { ServerListManager.serverListLiveData.value != null }
        // Kept so the cached copy can be compared with the first fetch later.
        val regions = ServerListManager.serverListLiveData.value!!.regionList!!
        // Ports stay in server order and are grouped per region.
        assertEquals(listOf(listOf(18001, 18002), listOf(18003)), regions.map { r -> r.vpnProfileList!!.map { it.remotePort } })
        assertEquals(listOf(1, 2), regions[0].vpnProfileList!!.map { it.priority })
        // The first request the server recorded carries channel=gp in its query.
        assertEquals("gp", api.server.takeRequest().requestUrl!!.queryParameter("channel"))

        // A response without its IV header is dropped; OkHttp names its thread after the call until
        // the callback returns.
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("not a server list")
        }
        // The count taken before the request lets the wait tell when the junk response has
        // arrived.
        val requests = api.server.requestCount
        ServerListManager.requestServerList(context)
        waitUntil("the response handled") {
            api.server.requestCount > requests && Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") }
        }

        // With the server down and the LiveData cleared, init can fill it only from what the first
        // fetch stored, so the assertion also shows the junk response did not replace that store.
        api.server.shutdown()
        ServerListManager.serverListLiveData.value = null
        ServerListManager.init(context)
        waitUntil("the cached list") { ServerListManager.serverListLiveData.value != null }

        assertEquals(regions, ServerListManager.serverListLiveData.value!!.regionList)

        // A pair stored without its IV on an earlier run does not stop the start.
        KVPreference.encode("key_iv", "null")
        // The test passes if this init returns without throwing.
        ServerListManager.init(context)
    }

    @Test
    fun operatorCodesSplitIntoMccAndMnc() {
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // "310260" splits into MCC 310 and MNC 260. The network code "31" is too short for both
        // and gives (-1, -1).
        telephony.setSimOperator("310260")
        telephony.setNetworkOperator("31")
        assertEquals(Pair(310, 260), SoftwareInfo.simMccMnc(context))
        assertEquals(Pair(-1, -1), SoftwareInfo.netMccMnc(context))

        // Letters in the code also give (-1, -1).
        telephony.setSimOperator("31a26b")
        assertEquals(Pair(-1, -1), SoftwareInfo.simMccMnc(context))
    }
}
