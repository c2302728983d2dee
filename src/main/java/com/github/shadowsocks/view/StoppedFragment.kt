/*
 * Shows the connect screen and keeps its status area in step with the VPN state LiveData from
 * ApplicationVpnStateManager. The connect button asks the host activity to toggle the VPN. The
 * observer set up in onViewCreated filters each update against the last state it acted on, then
 * calls changeState. changeState swaps the idle and connecting button groups, sets the status text
 * and dot colour, and restarts the background rotation. onDestroyView also resets the remembered
 * state, so a recreated view handles the next update afresh.
 */
package com.github.shadowsocks.view

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.github.shadowsocks.R
import com.github.shadowsocks.bg.ApplicationVpnStateManager
import com.github.shadowsocks.bg.ApplicationVpnStateManager.AppVpnState
import com.github.shadowsocks.databinding.StoppedFragmentBinding

class StoppedFragment: BaseFragment() {

    private var _binding: StoppedFragmentBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Last state the observer acted on; each update is compared with it so repeats can be skipped.
     */
    private var appVpnState = AppVpnState.Idle

    /**
     * Kept so the running rotation can be cancelled before a new one starts and when the view is
     * destroyed.
     */
    private var dotsAnimator: ObjectAnimator? = null

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoppedFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toggle is handed to the host activity, which must be a MainActivity.
        binding.connectBtn.setOnClickListener {
            (activity as MainActivity).toggle()
        }

        val appVpnStateLiveData = ApplicationVpnStateManager.appVpnStateLiveData
        // Bound to the view's lifecycle, so the observer stops with the view, and a new view
        // receives the current value as soon as it observes.
        appVpnStateLiveData.observe(viewLifecycleOwner) {
            // Repeated states are skipped, except Connecting, whose progress keeps changing.
            // Connecting at 30 then Connecting at 60 both pass, while Idle then Idle calls
            // changeState only once. After a reset, an initial Idle is skipped and the layout's
            // default stays.
            if (appVpnState == AppVpnState.Connecting || appVpnState != it.state) {
                appVpnState = it.state
                when (it.state) {
                    AppVpnState.Idle -> {
                        changeState(false)
                    }

                    // Ping already shows the connecting layout, so a Connecting update that
                    // follows it only sets the progress.
                    AppVpnState.Ping -> {
                        changeState(true)
                    }

                    AppVpnState.PingFail -> {
                        changeState(false)
                    }

                    AppVpnState.Connecting -> {
                        // A view created while connecting has not shown the connecting layout yet.
                        if (binding.connectingButtonGroup.visibility != View.VISIBLE) changeState(true)
                        binding.connectingBtn.setProgress(it.progress)
                    }

                    AppVpnState.Stopped -> {
                        changeState(false)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Swaps the two button groups; the group set to GONE still plays its hide animation. The else
     * branch runs on every Idle, PingFail or Stopped update that passes the filter.
     */
    private fun changeState(connecting: Boolean) {
        if (connecting) {
            binding.connectButtonGroup.visibility = View.GONE
            binding.connectButtonGroup.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_out_hide))
            binding.connectingButtonGroup.visibility = View.VISIBLE
            binding.connectingButtonGroup.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_in_show))
            binding.statueText.setText(R.string.statue_connecting)
            binding.statueText.setTextColor(Color.parseColor("#A9A9A9"))
            binding.statueDot.setCardBackgroundColor(Color.parseColor("#FFE900"))
        }else {
            binding.connectButtonGroup.visibility = View.VISIBLE
            binding.connectButtonGroup.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_in_show))
            binding.connectingButtonGroup.visibility = View.GONE
            binding.connectingButtonGroup.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_out_hide))
            binding.statueText.setText(R.string.statue_stopped)
            binding.statueText.setTextColor(Color.parseColor("#FFFFFF"))
            binding.statueDot.setCardBackgroundColor(Color.parseColor("#00F2EB"))

            // Each non-connecting update restarts the rotation of dotsBg, one full turn per 20
            // seconds, repeating until the next update or the view's end.
            dotsAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(binding.dotsBg, "rotation", 0f, 360f)
            animator.duration = 20000 // 动画持续时间，单位为毫秒
            animator.repeatCount = ObjectAnimator.INFINITE // 循环次数，可根据需要调整
            animator.repeatMode = ObjectAnimator.RESTART
            animator.start()
            dotsAnimator = animator
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dotsAnimator?.cancel()
        // Drop the binding because the fragment can outlive its view; a new view starts from the
        // layout's default again.
        _binding = null
        appVpnState = AppVpnState.Idle
    }
}
