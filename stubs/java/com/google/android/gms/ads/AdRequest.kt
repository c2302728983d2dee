package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads (an ad service, not served): the request carries nothing.
 */
class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
