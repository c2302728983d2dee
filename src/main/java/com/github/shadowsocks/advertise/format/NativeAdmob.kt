/*
 * Wraps one AdMob native ad unit. The AdLoader built at construction fetches a single NativeAd and
 * caches it in mNativeAd, and getNativeAdSmallView binds that cached ad into an inflated layout.
 * The load and show listeners live in fields and are replaced on each loadAd or
 * getNativeAdSmallView call, so callbacks reach only the latest caller. The expected order is
 * loadAd, then isLoaded or the load callback, then getNativeAdSmallView, then markNativeAdShown so
 * that the next loadAd requests a new ad.
 */
package com.github.shadowsocks.advertise.format

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.databinding.NativeAdLayoutBinding
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport
import com.zalmevio.analytics.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NativeAdmob(private val context: Context, private val adId: String) {

    private val TAG = "AdNativeLog"

    private var mNativeAd: NativeAd? = null

    private var mNativeAdLoadListener: NativeAdLoadListener? = null
    private var mNativeAdShowListener: NativeAdShowListener? = null

    /**
     * Receives each ad that markNativeAdShown retires; the list only ever grows.
     */
    private val mGarbageList = ArrayList<NativeAd>()

    private val adLoader: AdLoader
    /**
     * Set to a new UUID before each real network request and sent with paid reports, or as an
     * empty string if no request has been made.
     */
    var seq: String? = null
        private set
    /**
     * Read only when a paid event fires, so the value current at that moment is reported, not the
     * value at load time.
     */
    internal var placementId: String? = null
    init {
        adLoader = AdLoader.Builder(context, adId).forNativeAd { nativeAd ->
            mNativeAd = nativeAd
            // The loaded callback runs before the paid listener is attached to the ad.
            mNativeAdLoadListener?.onAdLoaded()
            nativeAd.setOnPaidEventListener { adValue ->
                GlobalScope.launch(Dispatchers.Main) {
                    DTAdReport.reportPaid(
                        adId = adId,
                        adType = AdType.NATIVE,
                        adPlatform = AdPlatform.ADMOB,
                        placementId = placementId ?: "",
                        seq = seq ?: "",
                        valueMicros = adValue.valueMicros.toString(),
                        currencyCode = adValue.currencyCode,
                        precisionType = adValue.precisionType.toString(),
                        extParams = ApplicationVpnStateManager.connectedServer?.let { mutableMapOf("ip_address" to it) }
                    )
                }
            }


        }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    LogUtils.e(
                        TAG, "onAdFailedToLoad, errorCode: ${adError.code}" +
                                ", errorMessage: ${adError.message}"
                    )
                    // mNativeAd is not touched here, so a cached ad from before survives a failed
                    // load.
                    mNativeAdLoadListener?.onAdLoadFail(adError.code, adError.message)
                }

                override fun onAdClicked() {
                    mNativeAdShowListener?.onAdClicked()
                }

                override fun onAdImpression() {
                    mNativeAdShowListener?.onAdImpression()
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .build()
            )
            .build()
    }

    fun loadAd(adLoadListener: NativeAdLoadListener?) {
        mNativeAdLoadListener = adLoadListener
        // The listener was already replaced above, so when the pending load finishes only this
        // caller is notified.
        if (adLoader.isLoading) {
            LogUtils.e(TAG, "loadAd, but is loading now, return")
            return
        }
        // A cached ad answers at once, with no new request and no new seq.
        if (mNativeAd != null) {
            mNativeAdLoadListener?.onAdLoaded()
            return
        }
        seq = DTAdReport.generateUUID()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun getNativeAdSmallView(
        viewGroup: ViewGroup,
        nativeAdShowListener: NativeAdShowListener?,
    ): View? {
        mNativeAdShowListener = nativeAdShowListener
        val inflater: LayoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // Returns null when no ad is cached; otherwise each call inflates a fresh view bound to
        // the same ad until markNativeAdShown runs.
        return mNativeAd?.let { nativeAd ->
            val binding: NativeAdLayoutBinding =
                NativeAdLayoutBinding.inflate(inflater, viewGroup, false)
            val headline = binding.title
            headline.text = nativeAd.headline
            binding.root.headlineView = headline

            val content = binding.content
            content.text = nativeAd.body
            binding.root.bodyView = content

            // The icon view is registered only when the ad has a drawable; otherwise the layout's
            // icon widget stays as inflated.
            nativeAd.icon?.drawable?.let {
                val iconImageView: AppCompatImageView = binding.icon
                iconImageView.setImageDrawable(it)
                binding.root.iconView = iconImageView
            }

            val action = binding.button
            action.text = nativeAd.callToAction
            binding.root.callToActionView = action

            // Called after every asset view is assigned so the SDK tracks those views for clicks
            // and impressions.
            binding.root.setNativeAd(nativeAd)

            binding.root
        }
    }

    fun markNativeAdShown() {
        if (mNativeAd != null) {
            mGarbageList.add(mNativeAd!!)
        }
        // Clearing the cache makes isLoaded false and lets the next loadAd start a new request.
        mNativeAd = null
    }

    fun isLoaded(): Boolean {
        return mNativeAd != null
    }

    fun getAdId(): String {
        return adId
    }
}
