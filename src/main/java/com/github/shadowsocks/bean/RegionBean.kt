/*
 * Gson maps the short JSON keys below onto one region, and Parcelable plus Serializable let it
 * pass between Android components or streams.
 */
package com.github.shadowsocks.bean

import android.os.Parcelable
import com.github.shadowsocks.database.VPNProfile
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Only vpnProfileList is public; the other fields stay private, so outside code reads just the
 * server list.
 */
@Parcelize
data class RegionBean(
    @SerializedName("rgid")
    private val regionId: String?,              //区域id

    @SerializedName("rgcd")
    private val regionCode: String?,            //区域编码

    @SerializedName("rgnm")
    private val regionName: String?,            //区域名称

    @SerializedName("sgnl")
    private val signalLevel: Int,               //信号等级

    @SerializedName("svlt")
    val vpnProfileList: List<VPNProfile>?       //服务器列表
) : Parcelable, Serializable
