package com.github.shadowsocks.bg

/**
 * Stand-in for the VPN core library's service states (the library is not served). The ordinal is
 * what IShadowsocksService.state carries.
 */
object BaseService {

    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped,
    }
}
