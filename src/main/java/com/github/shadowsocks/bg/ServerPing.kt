/*
 * Finds a reachable VPN profile by opening TCP connections to the profiles of every region, tried
 * group by group from the lowest priority number upward. startPing groups the profiles by
 * priority, then runs one parent job per group that pings all its hosts at once. A connect within
 * 10 seconds stores that profile and cancels the rest of the group, and later groups are skipped.
 * The scope passed in is kept so stopPing can cancel it.
 */
package com.github.shadowsocks.bg

import com.github.shadowsocks.bean.RegionBean
import com.github.shadowsocks.closeQuietly
import com.github.shadowsocks.database.VPNProfile
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ServerPing(private val regionList: List<RegionBean>) {

    private var inPing = false
    private var coroutineScope: CoroutineScope? = null

    /**
     * Cancels the whole scope given to startPing, not only the ping jobs.
     */
    fun stopPing() {
        coroutineScope?.cancel()
        coroutineScope = null
        inPing = false
    }

    suspend fun startPing(coroutineScope: CoroutineScope): VPNProfile? {
        if (inPing) {
            stopPing()
        }
        this.coroutineScope = coroutineScope
        inPing = true
        var profile: VPNProfile? = null

        // Insertion order does not matter here, because the keys are sorted before use.
        val profilesByPriority: MutableMap<Int, ArrayList<VPNProfile>> = LinkedHashMap()

        for (region in regionList) {
            val vpnProfiles = region.vpnProfileList

            if (vpnProfiles != null) {
                for (currentProfile in vpnProfiles) {
                    val priority = currentProfile.priority

                    if (!profilesByPriority.containsKey(priority)) {
                        profilesByPriority[priority] = ArrayList()
                    }
                    profilesByPriority[priority]?.add(currentProfile)
                }
            }
        }

        // With no profiles in any region, the state is reset and null is returned.
        if (profilesByPriority.isEmpty()) {
            inPing = false
            this.coroutineScope = null
            return profile
        }

        // Ascending order: priorities 3, 1, 2 are tried as 1, 2, 3.
        val priorities = profilesByPriority.keys.sortedBy { it }
        val listJob = ArrayList<Job>()
        priorities.forEach { priority ->
            if (profile != null) return@forEach
            val localList: ArrayList<VPNProfile> = profilesByPriority[priority]!!
            // The join below waits until every child finishes or the group is cancelled, so groups
            // run one after another.
            val socketJob = coroutineScope.launch job@{
                localList.shuffle()
                localList.forEach {
                    this.launch {
                        val delay = tcpPing(it.host, it.remotePort, 30000)
                        // A failed connect gives -1. A connect that takes 15000 ms is within the
                        // 30000 ms timeout but is still ignored.
                        if (delay in 0..10000) {
                            profile = it
                            // Stop the remaining pings of this priority group
                            this@job.cancel(CancellationException(cancelMsg))
                        }
                    }
                }
            }
            listJob.add(socketJob)
            socketJob.join()
        }
        inPing = false
        this.coroutineScope = null
        return profile
    }

    private suspend fun tcpPing(host: String, port: Int, timeout: Int): Int {
        return coroutineScope {
            val socketAddress = InetSocketAddress(host, port)

            async(Dispatchers.IO) {
                val socket = Socket()

                try {
                    val startTime = Instant.now()
                    socket.connect(socketAddress, timeout)
                    val endTime = Instant.now()
                    // abs keeps the delay non-negative if the clock steps backwards during the
                    // connect.
                    Duration.between(startTime, endTime).abs().toMillis().toInt()
                } catch (e: IOException) {
                    -1
                } finally {
                    socket.closeQuietly()
                }
            }
        }.await()
    }

    private val cancelMsg = "Canceled due to ping to server"
}
