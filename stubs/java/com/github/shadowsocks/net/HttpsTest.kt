package com.github.shadowsocks.net

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Stand-in for the VPN core library's connection tester (the library is not served). It holds the
 * idle status that nothing here starts a test from.
 */
class HttpsTest : ViewModel() {

    class Status(private val text: CharSequence) {
        fun retrieve(setStatus: (CharSequence) -> Unit, errorCallback: (String) -> Unit) = setStatus(text)
    }

    val status = MutableLiveData(Status(""))

    fun invalidate() {
        status.value = Status("")
    }
}
