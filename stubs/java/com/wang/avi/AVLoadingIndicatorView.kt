package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the AVLoadingIndicatorView library (not served): a view that its layout draws,
 * shown and hidden.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
