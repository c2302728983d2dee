/*
 * Binds the loading_activity layout. inflate creates the view tree and passes its root to bind,
 * which looks up the appName text view and then the avi loading indicator by id and builds the
 * binding from them and the root. A missing view stops the lookups and raises a
 * NullPointerException naming its resource.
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

public final class LoadingActivityBinding implements ViewBinding {
    public final AppCompatTextView appName;

    public final AVLoadingIndicatorView avi;

    private final ConstraintLayout rootView;

    private LoadingActivityBinding(ConstraintLayout rootView, AppCompatTextView appName,
                                   AVLoadingIndicatorView avi) {
        this.rootView = rootView;
        this.appName = appName;
        this.avi = avi;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, so the root is created without parent
     * layout parameters and left unattached.
     */
    @NonNull
    public static LoadingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null because addView is called on it directly.
     */
    @NonNull
    public static LoadingActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingActivityBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the break leaves it on the missing view; if appName is
        // found but avi is not, the message names avi's resource.
        missingId: {
            id = R.id.appName;
            AppCompatTextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.avi;
            AVLoadingIndicatorView avi = ViewBindings.findChildViewById(rootView, id);
            if (avi == null) {
                break missingId;
            }

            return new LoadingActivityBinding((ConstraintLayout) rootView, appName, avi);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
