package com.github.shadowsocks.view

import androidx.fragment.app.Fragment

/**
 * Common base of the fragments MainActivity shows in its fragment holder.
 */
abstract class BaseFragment : Fragment()
