/*
 * Declares the three GET endpoints that HttpClient calls; each one takes its query parameters as a
 * map, and only the ad config is parsed into a bean.
 */
package com.github.shadowsocks.http

import com.github.shadowsocks.bean.AdConfigBean
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Keeps Kotlin from emitting wildcard generic types in the method signatures that Retrofit reads
 * by reflection.
 */
@JvmSuppressWildcards
interface ApiService {
    @GET("adcg")
    fun getAdConfig(@QueryMap map: Map<String, Any>): Call<AdConfigBean>

    @GET("svlt")
    fun getServerList(@QueryMap map: Map<String, Any>): Call<ResponseBody>

    @GET("heartbeat")
    fun heartBeat(@QueryMap map: Map<String, Any>): Call<ResponseBody>
}
