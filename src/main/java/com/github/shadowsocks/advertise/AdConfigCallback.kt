package com.github.shadowsocks.advertise

import com.github.shadowsocks.bean.AdConfigBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns the ad config response into onSuccess, and an HTTP error or a network failure into
 * onFailure.
 */
abstract class AdConfigCallback : Callback<AdConfigBean> {

    abstract fun onSuccess(adConfig: AdConfigBean?)

    abstract fun onFailure(errorCode: Int, errorMessage: String)

    override fun onResponse(call: Call<AdConfigBean>, response: Response<AdConfigBean>) {
        if (response.isSuccessful) onSuccess(response.body()) else onFailure(response.code(), response.message())
    }

    override fun onFailure(call: Call<AdConfigBean>, t: Throwable) {
        onFailure(-1, t.message ?: t.toString())
    }
}
