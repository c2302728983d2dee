/*
 * Shows a loading spinner and, once ad configuration arrives, loads and shows a full-screen
 * interstitial only while the VPN is connected. The page closes after the ad closes, after a load
 * failure, when not connected, or after a ten-second timeout if no full-screen ad is showing.
 * Since several of these paths can call finish, the override ignores repeat calls.
 */
package com.github.shadowsocks.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.advertise.AdLoadListener
import com.github.shadowsocks.advertise.AdManager
import com.github.shadowsocks.advertise.AdShowListener
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.databinding.LoadingActivityBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingActivity : BaseActivity() {

    private lateinit var binding: LoadingActivityBinding
    private lateinit var adPlacement: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LoadingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.avi.show()

        // Falls back to the app-start placement when the launching intent carries no placement
        // extra.
        adPlacement = intent.getStringExtra("extra_ad_placement")
            ?: "interstitial_app_start_connected"

        AdManager.adConfigLoadedLiveData.observe(this) {
            if (ApplicationVpnStateManager.isConnected()) {
                loadAd()
            } else {
                finish()
            }
        }

        // The delay runs off the main thread, and the close check is posted back to Main so that
        // finish runs on the UI thread.
        lifecycleScope.launch(Dispatchers.Default) {
            delay(AD_LOADING_TIMEOUT)

            launch(Dispatchers.Main) {
                // 即使超时前广告已显示，理论上，全屏广告显示后会对当前页面进行关闭操作，
                // 但为了防止异常出现导致当前页面没被关闭(甚至已经关闭)，在超时后关闭当前页面
                if (!AdManager.isFullScreenAdShown()) {
                    finish()
                }
            }
        }
    }

    override fun finish() {
        // Guards against a second finish from the timeout, ad-close and failure paths racing each
        // other.
        if (!isDestroyed && !isFinishing) {
            super.finish()
        }
    }

    override fun onBackPressed() {
        // 禁止 loading 页面返回操作(手势，虚拟按键)
    }

    private fun loadAd() {
        AdManager.logInterstitialToShow(adPlacement)

        AdManager.loadInterstitial(object : AdLoadListener {
            override fun onAdLoaded() {
                // The ad can load after the page has already closed, so it is shown only while the
                // activity is still alive.
                if (!isDestroyed && !isFinishing) {
                    AdManager.showInterstitial(adPlacement, this@LoadingActivity, object : AdShowListener {
                        override fun onAdShown() {

                        }

                        override fun onAdClicked() {

                        }

                        override fun onAdFailToShow(errorCode: Int, errorMessage: String) {

                        }

                        // Only closing the ad ends the page; show failures leave it to the
                        // timeout.
                        override fun onAdClosed() {
                            finish()
                        }
                    })
                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loading indicator animation when the activity is torn down.
        binding.avi.hide()
    }

    companion object {
        private const val AD_LOAD_TIME = 1000L
        /**
         * 10 * 1000 gives a 10000 ms timeout.
         */
        private const val AD_LOADING_TIMEOUT = 10 * AD_LOAD_TIME

    }
}
