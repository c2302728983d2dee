/*
 * Builds a single Retrofit service on an OkHttp client that has 30-second timeouts and the retry
 * interceptor. Three calls gather the same device and locale fields into a new query map each time
 * and enqueue the request. These calls share only the service instance. Results reach the caller
 * only through the Callback, and the heartbeat call also sends the IP the caller passes in.
 */
package com.github.shadowsocks.http

import android.content.Context
import com.github.shadowsocks.bean.AdConfigBean
import com.github.shadowsocks.info.SoftwareInfo
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Random
import java.util.concurrent.TimeUnit

object HttpClient {

    /**
     * Created the first time the object is used; a system property can override the default base
     * URL, and Retrofit needs the base URL to end in a slash so the relative paths in ApiService
     * resolve.
     */
    private val apiService = Retrofit.Builder()
        .baseUrl(System.getProperty("api.base.url", "https://api.vpnservice.example/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(createHttpClient())
        .build()
        .create(ApiService::class.java)

    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .addInterceptor(Retry3TimesInterceptor())
            .build()
    }

    fun getServerList(context: Context, callback: Callback<ResponseBody>) {
        val map = mutableMapOf<String, Any>()
        // appVersionCode throws if the package lookup fails, so that failure reaches the caller's
        // thread before anything is enqueued.
        map["app_version_code"] = SoftwareInfo.appVersionCode(context)
        map["channel"] = "gp"
        map["application_id"] = SoftwareInfo.packageName(context)
        map["device_id"] = SoftwareInfo.androidId(context)
        // Destructures the pair; -1 in either part means the operator code was missing or not
        // numeric.
        SoftwareInfo.simMccMnc(context).let { (mcc, mnc) ->
            map["sim_mcc"] = mcc
            map["sim_mnc"] = mnc
        }
        SoftwareInfo.netMccMnc(context).let { (mcc, mnc) ->
            map["net_mcc"] = mcc
            map["net_mnc"] = mnc
        }
        map["language"] = SoftwareInfo.osLanguage(context)
        map["region"] = SoftwareInfo.osCountry(context)
        // A new random value for each request, so repeated calls with otherwise identical fields
        // still differ in their query string.
        map["seq"] = Random().nextInt()
        // enqueue returns at once; the response or failure arrives later through the callback.
        apiService.getServerList(map).enqueue(callback)
    }

    fun getAdConfig(context: Context, callback: Callback<AdConfigBean>) {
        val map = mutableMapOf<String, Any>()
        map["app_version_code"] = SoftwareInfo.appVersionCode(context)
        map["channel"] = "gp"
        map["application_id"] = SoftwareInfo.packageName(context)
        map["device_id"] = SoftwareInfo.androidId(context)
        SoftwareInfo.simMccMnc(context).let { (mcc, mnc) ->
            map["sim_mcc"] = mcc
            map["sim_mnc"] = mnc
        }
        SoftwareInfo.netMccMnc(context).let { (mcc, mnc) ->
            map["net_mcc"] = mcc
            map["net_mnc"] = mnc
        }
        map["language"] = SoftwareInfo.osLanguage(context)
        map["region"] = SoftwareInfo.osCountry(context)
        map["seq"] = Random().nextInt()
        apiService.getAdConfig(map).enqueue(callback)
    }

    fun heartBeat(connectedIp: String, context: Context, callback: Callback<ResponseBody>) {
        val map = mutableMapOf<String, Any>()
        // This is the only field that differs from the other two request maps.
        map["connected_ip"] = connectedIp
        map["app_version_code"] = SoftwareInfo.appVersionCode(context)
        map["channel"] = "gp"
        map["application_id"] = SoftwareInfo.packageName(context)
        map["device_id"] = SoftwareInfo.androidId(context)
        SoftwareInfo.simMccMnc(context).let { (mcc, mnc) ->
            map["sim_mcc"] = mcc
            map["sim_mnc"] = mnc
        }
        SoftwareInfo.netMccMnc(context).let { (mcc, mnc) ->
            map["net_mcc"] = mcc
            map["net_mnc"] = mnc
        }
        map["language"] = SoftwareInfo.osLanguage(context)
        map["region"] = SoftwareInfo.osCountry(context)
        map["seq"] = Random().nextInt()
        apiService.heartBeat(map).enqueue(callback)
    }
}
