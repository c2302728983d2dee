package com.github.shadowsocks.database

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * One VPN server of a region; a lower priority number is pinged first.
 */
@Parcelize
data class VPNProfile(
    val host: String,
    val remotePort: Int,
    val priority: Int
) : Parcelable, Serializable
