package com.github.shadowsocks.advertise.format

import android.content.Context

/**
 * The rewarded ad unit of the config; nothing loads or shows it yet.
 */
class RewardedAdmob(private val context: Context, private val adId: String)
