/*
 * Keeps a decrypted server list in a LiveData. On init it first restores the last IV and
 * ciphertext pair saved in KVPreference, then fetches a fresh list over HTTP each time
 * connectivity reports connected. Both paths run the same decrypt-then-Gson step, and only results
 * that pass both steps are posted. Failures are swallowed, leaving the last posted value in place.
 */
package com.github.shadowsocks.server

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.bean.ServerListBean
import com.github.shadowsocks.http.HttpClient
import com.github.shadowsocks.network.NetworkManager
import com.github.shadowsocks.preference.KVPreference
import com.github.shadowsocks.secret.SecurityUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.nio.charset.StandardCharsets

object ServerListManager {

    // AES key used to decrypt the server list
    private const val KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"

    val serverListLiveData = MutableLiveData<ServerListBean>()

    fun init(context: Context) {
        val oldIv = KVPreference.decode("key_iv", "")
        val oldBase64 = KVPreference.decode("key_base64", "")
        // Both stored values must be non-empty; otherwise the cached step is skipped and only the
        // network fetch fills the LiveData.
        if (!TextUtils.isEmpty(oldIv) && !TextUtils.isEmpty(oldBase64)) {
            try {
                val json = parseBase64ToJson(oldIv, oldBase64)
                val serverListBean = parseJsonToBean(json)
                serverListLiveData.postValue(serverListBean)
            } catch (e: Exception) {
            }
        }

        // observeForever has no owner, so this observer stays for the life of the process; calling
        // init twice adds a second observer and doubles each fetch.
        NetworkManager.getInstance(context).connectedAsLiveData.observeForever{
            if (it) {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        requestServerList(context)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun requestServerList(context: Context) {
        HttpClient.getServerList(context, object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                response.body()?.let {
                    // The raw response bytes are re-encoded as Base64 so they match the String
                    // form stored in KVPreference and taken by decrypt.
                    val base64Data = Base64.encode(it.bytes(), Base64.NO_WRAP).toString(StandardCharsets.UTF_8)
                    // A missing header turns into the text "null" through toString, which is not a
                    // valid IV length, so decryption throws and lands in the catch.
                    val hdiv = response.headers()["hdkeyiv"].toString()

                    try {
                        val json = parseBase64ToJson(hdiv, base64Data)
                        val serverListBean = parseJsonToBean(json)
                        // Only a pair that decrypts and parses is kept for the next start.
                        KVPreference.encode("key_iv", hdiv)
                        KVPreference.encode("key_base64", base64Data)
                        serverListLiveData.postValue(serverListBean)
                    } catch (e: Exception) {
                    }
                }
            }

        })
    }

    internal fun parseBase64ToJson(iv : String, base64 : String): String {
        return SecurityUtil.decrypt(KEY, iv, base64)
    }

    internal fun parseJsonToBean(json : String) : ServerListBean{
        return Gson().fromJson(json, ServerListBean::class.java)
    }
}
