package com.github.shadowsocks.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.github.shadowsocks.CoreSDK
import kotlinx.coroutines.delay

class ConnectedViewModel : ViewModel() {

    /**
     * The remaining used-up time in seconds, read again every second while observed.
     */
    val usedUpRemainSecondsAsLiveData: LiveData<Long> = liveData {
        while (true) {
            emit((CoreSDK.getUsedUpRemainMillsLiveData().value ?: 0L) / 1000)
            delay(1000)
        }
    }
}
