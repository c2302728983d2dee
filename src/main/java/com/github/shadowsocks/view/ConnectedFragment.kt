/*
 * Shows the connected screen: buttons forward disconnect and add-time requests to the hosting
 * MainActivity, and three LiveData observers fill the view. One shows a native ad, one shows the
 * remaining time as hours, minutes and seconds, and one shows upload and download rates. All
 * observers are bound to viewLifecycleOwner, so they stop before onDestroyView clears the binding.
 */
package com.github.shadowsocks.view

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.github.shadowsocks.CoreSDK
import com.github.shadowsocks.R
import com.github.shadowsocks.advertise.AdManager
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.databinding.ConnectedFragmentBinding
import com.github.shadowsocks.util.TimeUtils
import com.github.shadowsocks.viewmodel.ConnectedViewModel

class ConnectedFragment : BaseFragment() {

    private var _binding: ConnectedFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var mConnectedViewModel: ConnectedViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ConnectedFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the fragment is hosted by MainActivity and fails for any other
        // activity.
        binding.disconnect.setOnClickListener {
            (activity as MainActivity).toggle()
        }

        binding.addTime.setOnClickListener {
            (activity as MainActivity).addTime()
        }

        initNativeAdView()
        initUsedUp()
        initTraffic()
    }

    private fun initUsedUp() {
        // Scoped to the activity, so the fragment shares one ConnectedViewModel instance with its
        // host.
        mConnectedViewModel = ViewModelProvider(requireActivity()).get(ConnectedViewModel::class.java)
        mConnectedViewModel.usedUpRemainSecondsAsLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            var hours = 0
            val minutes: Int
            val seconds: Int

            //这个不是标准的格式化时分秒，就是一直累加（分钟，秒钟），超过一个单位后，就自动进位
            var tempMin: Int = (it / 60).toInt()

            // Example: 3725 seconds gives tempMin 62, so hours 1, minutes 2, seconds 3725 - 3600 -
            // 120 = 5, shown as "01 : 02 : 05"; 125 seconds stays in this branch as "00 : 02 :
            // 05".
            if (tempMin < 60) {
                minutes = tempMin

                //秒钟就是绝对剩余的秒，减去整分所花的秒即可
                seconds = (it % 60).toInt()

            } else {
                //分钟进位
                hours = tempMin / 60

                //剩下的分钟是进位后的绝对分钟
                tempMin %= 60

                minutes = tempMin

                //秒钟是“减去小时、分钟后剩余的秒”
                seconds = (it - hours * 60 * 60 - minutes * 60).toInt()
            }

            binding.timeLeft.text =
                TimeUtils.leastTwoDigitsFormat(hours) + " : " +
                        TimeUtils.leastTwoDigitsFormat(minutes) + " : " +
                        TimeUtils.leastTwoDigitsFormat(seconds)
        }
    }

    private fun initNativeAdView() {
        // Each loaded event clears the container and adds a new small native view, so only one ad
        // is shown at a time.
        AdManager.nativeAdLoadedLiveData.observe(viewLifecycleOwner) {
            if (it && AdManager.isNativeAdLoaded()) {
                binding.nativeAdContainer.run {
                    removeAllViews()
                    AdManager.getNativeAdSmallView("native_connected", this, null)?.let { adView ->
                        addView(adView)
                    }
                }
            }
        }
    }

    private fun initTraffic() {
        // A null TrafficStats is shown as zero for every field.
        CoreSDK.trafficStatsLiveData.observe(viewLifecycleOwner) { stats: TrafficStats? ->
            updateTraffic(
                stats?.txRate ?: 0L,
                stats?.rxRate ?: 0L,
                stats?.txTotal ?: 0L,
                stats?.rxTotal ?: 0L
            )
        }
    }

    /**
     * 更新流量.
     */
    private fun updateTraffic(txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
        // The unit labels are blanked because formatFileSize already appends the unit to the
        // number.
        binding.downloadUnit.text = ""
        binding.uploadUnit.text = ""
        binding.downloadCount.text = requireContext().getString(R.string.download_count,
            Formatter.formatFileSize(context, rxRate)
        )
        binding.uploadCount.text = requireContext().getString(R.string.download_count,
            Formatter.formatFileSize(context, txRate)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the view binding here keeps the fragment from holding the destroyed view.
        _binding = null
    }
}
