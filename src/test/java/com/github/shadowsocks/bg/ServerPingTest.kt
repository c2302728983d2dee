/*
 * Runs ServerPing against real loopback sockets: vpnServer opens a listener that accepts
 * connections, and deadPort gives a port whose listener is already closed, so a connect there
 * fails. startPing returns the winning profile or null. runBlocking gives each call a scope to run
 * in.
 */
package com.github.shadowsocks.bg

import com.github.shadowsocks.ApiTestServer.Companion.deadPort
import com.github.shadowsocks.ApiTestServer.Companion.vpnServer
import com.github.shadowsocks.bean.RegionBean
import com.github.shadowsocks.database.VPNProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerPingTest {

    /**
     * A region with only its profile list set.
     */
    private fun region(vararg profiles: VPNProfile) = RegionBean(null, null, null, 0, profiles.toList())

    private fun ping(vararg regions: RegionBean) = runBlocking { ServerPing(regions.toList()).startPing(this) }

    @Test
    fun lowestReachablePriorityWins() {
        vpnServer().use { first ->
            vpnServer().use { second ->
                val winner = VPNProfile("127.0.0.1", first.localPort, 1)
                val later = VPNProfile("127.0.0.1", second.localPort, 2)
                // The regions come in reverse order, yet the priority 1 profile wins over the
                // priority 2 one.
                assertEquals(winner, ping(region(later), region(winner)))

                // Priority 0 is the lowest number, but its port is closed, so it loses to the
                // reachable priority 1 profile.
                val down = VPNProfile("127.0.0.1", deadPort(), 0)
                assertEquals(winner, ping(region(down, later), region(winner)))
            }
        }
    }

    @Test
    fun aWinBeforeTheLastGroupKeepsTheNextPingOffTheCallersScope() {
        vpnServer().use { server ->
            val ping = ServerPing(listOf(region(VPNProfile("127.0.0.1", server.localPort, 1), VPNProfile("127.0.0.1", deadPort(), 2))))
            val first = CoroutineScope(Job())
            runBlocking { ping.startPing(first) }
            runBlocking { ping.startPing(CoroutineScope(Job())) }
            assertTrue(first.isActive)
        }
    }
}
