/*
 * Gson reads the server-list response, whose sl key holds RegionBean entries, each carrying its
 * own profiles.
 */
package com.github.shadowsocks.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Only regionList is public; the error fields stay private.
 */
@Parcelize
data class ServerListBean(
    @SerializedName("error_code")
    private val errorCode: Int,

    @SerializedName("error_msg")
    private val errorMsg: String?,

    @SerializedName("sl")
    val regionList: List<RegionBean>?
) : Parcelable, Serializable
