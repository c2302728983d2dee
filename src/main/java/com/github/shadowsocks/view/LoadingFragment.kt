/*
 * Shows a loading dialog with a spinner and a text line that the user cannot cancel by back press
 * or outside touch. The dialog spans the screen width on a transparent window and dismisses itself
 * after 15 seconds if it is still attached.
 */
package com.github.shadowsocks.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.R
import com.github.shadowsocks.databinding.LoadingFragmentBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingFragment : DialogFragment {

    constructor() : super()

    /**
     * Stays empty unless the second constructor sets it, because it is not stored in the
     * fragment's arguments.
     */
    private var loadingText: String = ""
    constructor(loadingText: String): this(){
        this.loadingText = loadingText
    }


    private lateinit var binding: LoadingFragmentBinding

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoadingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        // If there is no activity, dm keeps zero metrics, so the width set below becomes 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // The width matches the display, and the height is kept from the window's current
        // attributes.
        dialog?.window?.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setBackgroundColor(resources.getColor(R.color.dark_background))
        binding.avi.show()
        binding.text.text = loadingText
        // Dismiss automatically after 15 seconds
        lifecycleScope.launch {
            // The delay is 15 × 1000 = 15000 ms.
            delay(15 * 1000)
            // This skips the dismiss once the fragment is detached, while dismissAllowingStateLoss
            // still allows a dismiss after state has been saved.
            if(this@LoadingFragment.isAdded){
                dismissAllowingStateLoss()
            }
        }
    }
}
