/*
 * Pads a view by its status bar insets and consumes them, so views further down do not apply them
 * again. As an object, a single listener instance can be installed on many views.
 */
package com.github.shadowsocks.widget

import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.core.view.updatePadding

object ListHolderListener: OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val barInsets = insets.getInsets(Type.statusBars())
        // Padding is replaced rather than added to, so padding set in the layout is lost on each
        // inset pass.
        view.updatePadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom)

        // Status bar insets are consumed here after being applied as padding
        return WindowInsetsCompat.Builder(insets).run {
            setInsets(Type.statusBars(), Insets.NONE)
            build()
        }
    }
}
