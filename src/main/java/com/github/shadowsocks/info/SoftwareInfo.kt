/*
 * Reads package, device, locale and mobile operator details from Android services. Most getters
 * return a fallback instead of null, so callers can put each value straight into a request map.
 * Both operator lookups share the TelephonyManager helper and then split the operator string into
 * two codes.
 */
package com.github.shadowsocks.info

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale

object SoftwareInfo {

    fun packageName(context: Context): String = context.applicationInfo.packageName

    /**
     * Turns NameNotFoundException into a RuntimeException, so unlike the other getters this one
     * has no fallback value.
     */
    fun appVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(packageName(context), 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            throw RuntimeException()
        }
    }

    fun androidId(context: Context): String {
        // A null result or any exception from the settings lookup gives the fixed fallback string.
        return getAndroidID(context) ?: "0000000000000000"
    }

    private fun getAndroidID(context: Context): String? {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun osLanguage(context: Context): String {
        // A missing locale and an empty language both give an empty string.
        val locale = getLocale(context) ?: return ""
        val language = locale.language
        return if (!TextUtils.isEmpty(language)) {
            language
        } else {
            ""
        }
    }

    private fun getLocale(context: Context): Locale? {
        // From API 24 the configuration holds a locale list, and the first entry is the primary
        // one; older versions expose only the single deprecated locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }
    }

    fun osCountry(context: Context): String {
        val locale = getLocale(context) ?: return ""
        val country = locale.country
        return if (!TextUtils.isEmpty(country)) {
            country
        } else {
            ""
        }
    }

    fun simMccMnc(context: Context): Pair<Int, Int> {
        var mcc = -1
        var mnc = -1
        getSimOperator(context)?.let {
            // The first three characters are the MCC and the rest are the MNC, so "123456" gives
            // 123 and 456. A blank or too-short string makes slice or parsing throw, which leaves
            // -1.
            mcc = try { it.slice(0..2).toInt() } catch (e: Exception) { -1 }
            mnc = try { it.substring(3).toInt() } catch (e: Exception) { -1 }
        }
        return Pair(mcc, mnc)
    }

    fun netMccMnc(context: Context): Pair<Int, Int> {
        var mcc = -1
        var mnc = -1
        getNetworkOperator(context)?.let {
            mcc = try { it.slice(0..2).toInt() } catch (e: Exception) { -1 }
            mnc = try { it.substring(3).toInt() } catch (e: Exception) { -1 }
        }
        return Pair(mcc, mnc)
    }

    private fun getSimOperator(context: Context?): String? {
        if (context == null) return null
        val telephonyManager = getTelephonyManager(context) ?: return null
        @Suppress("DEPRECATION") return telephonyManager.simOperator
    }

    private fun getNetworkOperator(context: Context?): String? {
        if (context == null) return null
        val telephonyManager = getTelephonyManager(context) ?: return null
        @Suppress("DEPRECATION") return telephonyManager.networkOperator
    }

    private fun getTelephonyManager(context: Context?): TelephonyManager? {
        if (context == null) return null
        return try {
            // The cast throws if the service is null or of another type; the catch turns that into
            // null, which the operator getters pass on.
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
