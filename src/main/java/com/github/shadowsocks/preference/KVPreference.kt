/*
 * Wraps the default MMKV instance with typed encode and decode overloads; the string decode
 * returns the caller's default when no value is stored.
 */
package com.github.shadowsocks.preference

import com.tencent.mmkv.MMKV

object KVPreference {
    /**
     * Fetched once, when the object is first used.
     */
    private val kv = MMKV.defaultMMKV()

    fun decode(key: String, defValue: Boolean): Boolean {
        return kv.decodeBool(key, defValue)
    }

    fun encode(key: String, value: Long) {
        kv.encode(key, value)
    }

    fun decode(key: String, defValue: Long): Long {
        return kv.decodeLong(key, defValue)
    }

    fun encode(key: String, value: String) {
        kv.encode(key, value)
    }

    fun decode(key: String, defaultValue: String): String {
        return kv.decodeString(key) ?: defaultValue
    }
}
