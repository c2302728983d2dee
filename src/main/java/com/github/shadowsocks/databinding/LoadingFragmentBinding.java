/*
 * Binds the loading_fragment layout. inflate builds the view tree from the resource without
 * attaching it, optionally adds the root to the parent, then calls bind. bind finds the avi
 * loading indicator and the text view by id and wraps them with the root. It checks avi before
 * text and throws a NullPointerException naming the first id it cannot find.
 */
package com.github.shadowsocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.shadowsocks.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class LoadingFragmentBinding implements ViewBinding {
    public final AVLoadingIndicatorView avi;

    public final AppCompatTextView text;

    private final ConstraintLayout rootView;

    private LoadingFragmentBinding(ConstraintLayout rootView, AVLoadingIndicatorView avi,
                                   AppCompatTextView text) {
        this.rootView = rootView;
        this.avi = avi;
        this.text = text;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Requires a non-null parent when attachToParent is true, since the root is added with
     * addView.
     */
    @NonNull
    public static LoadingFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Each break jumps past the constructor call with id holding the failed lookup; for
        // example, a layout lacking avi fails with avi's name even if text is also absent.
        missingId: {
            id = R.id.avi;
            AVLoadingIndicatorView avi = ViewBindings.findChildViewById(rootView, id);
            if (avi == null) {
                break missingId;
            }

            id = R.id.text;
            AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new LoadingFragmentBinding((ConstraintLayout) rootView, avi, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
