package com.zalmevio.ad

@Deprecated("")
open class ZalmeVioAdReport {

    /**
     * An empty companion lets extension functions be declared on ZalmeVioAdReport.Companion.
     */
    companion object
}
