/*
 * Declares a binding type whose every method returns null, so neither inflate overload nor bind
 * yields a usable binding and getRoot yields no view.
 */
package com.github.shadowsocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public final class LayoutMainBinding implements ViewBinding {
    public static LayoutMainBinding inflate(LayoutInflater layoutInflater) {
        return null;
    }

    public static LayoutMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return null;
    }

    public static LayoutMainBinding bind(View rootView) {
        return null;
    }

    @Override
    public View getRoot() {
        return null;
    }
}
