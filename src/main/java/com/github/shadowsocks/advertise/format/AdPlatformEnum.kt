/*
 * Ad platforms, each with a display name and a numeric id.
 */
package com.github.shadowsocks.advertise.format

enum class AdPlatformEnum(private val _name: String, val id: Int) {
    ADMOB("Admob", 1)
}
