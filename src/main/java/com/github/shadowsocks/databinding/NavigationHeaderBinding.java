/*
 * Declares a binding whose inflate and getRoot both return null, so no binding or root view is
 * produced.
 */
package com.github.shadowsocks.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class NavigationHeaderBinding implements ViewBinding {
    public static NavigationHeaderBinding inflate(LayoutInflater from) {
        return null;
    }

    @Override
    public View getRoot() {
        return null;
    }
}
