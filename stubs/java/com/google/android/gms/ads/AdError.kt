package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): an error code and message.
 */
open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)
