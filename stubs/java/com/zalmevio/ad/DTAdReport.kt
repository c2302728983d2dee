/*
 * Every event, even a normal one such as show or click, is logged at error level with its fields
 * as key=value pairs; nothing here keeps, batches or sends it.
 */
package com.zalmevio.ad

import com.zalmevio.analytics.utils.LogUtils
import java.util.UUID

/**
 * Stand-in for the ad-report SDK (not served): each report is written as one log line.
 */
object DTAdReport {

    private const val TAG = "DTAdReport"

    fun generateUUID(): String = UUID.randomUUID().toString()

    fun reportToShow(adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String) =
        report("to_show", adId, adType, adPlatform, placementId, seq)

    fun reportShow(adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String) =
        report("show", adId, adType, adPlatform, placementId, seq)

    fun reportClick(adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String) =
        report("click", adId, adType, adPlatform, placementId, seq)

    fun reportConversionByClick(adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String) =
        report("conversion_by_click", adId, adType, adPlatform, placementId, seq)

    fun reportClose(adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String) =
        report("close", adId, adType, adPlatform, placementId, seq)

    fun reportPaid(
        adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String,
        valueMicros: String, currencyCode: String, precisionType: String, extParams: Map<String, String>?
    ) = report(
        "paid", adId, adType, adPlatform, placementId, seq,
        "value_micros=$valueMicros currency=$currencyCode precision=$precisionType ${extParams ?: ""}"
    )

    private fun report(
        event: String, adId: String, adType: AdType, adPlatform: AdPlatform, placementId: String, seq: String,
        extra: String = ""
    ) = LogUtils.e(TAG, "$event ad_id=$adId type=$adType platform=$adPlatform placement=$placementId seq=$seq $extra")
}

enum class AdType { INTERSTITIAL, NATIVE }

enum class AdPlatform { ADMOB }
