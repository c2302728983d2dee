package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

/**
 * Stand-in for MMKV (served, but its native library is built for Android only): a key-value store
 * kept in a properties file under the app's files dir, so values outlive a restart.
 */
class MMKV private constructor(private val file: File) {

    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = values.getProperty(key)?.toBoolean() ?: defaultValue

    fun decodeLong(key: String, defaultValue: Long): Long = values.getProperty(key)?.toLong() ?: defaultValue

    fun decodeString(key: String): String? = values.getProperty(key)

    fun encode(key: String, value: Long): Boolean = put(key, value.toString())

    fun encode(key: String, value: String): Boolean = put(key, value)

    @Synchronized
    private fun put(key: String, value: String): Boolean {
        values.setProperty(key, value)
        file.parentFile?.mkdirs()
        file.outputStream().use { values.store(it, null) }
        return true
    }

    companion object {
        private var rootDir: File? = null
        private var defaultInstance: MMKV? = null

        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv")
            rootDir = dir
            defaultInstance = null
            return dir.path
        }

        @Synchronized
        fun defaultMMKV(): MMKV = defaultInstance
            ?: MMKV(File(checkNotNull(rootDir) { "MMKV.initialize was not called" }, "mmkv.default"))
                .also { defaultInstance = it }
    }
}
