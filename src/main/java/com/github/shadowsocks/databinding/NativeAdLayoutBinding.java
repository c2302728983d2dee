/*
 * Binds the native_ad_layout layout, whose root is a NativeAdView from the Google Mobile Ads
 * library. inflate builds the view tree unattached, optionally adds it to a parent, and passes the
 * root to bind. bind finds eight child views in the order adTag, button, container, content, icon,
 * iconCard, title, titleLayout, then hands them with the root to the private constructor. The
 * first id with no matching view ends the lookups with a NullPointerException naming that
 * resource.
 */
package com.github.shadowsocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.shadowsocks.R;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdLayoutBinding implements ViewBinding {
    public final AppCompatTextView adTag;

    public final AppCompatButton button;

    /**
     * container and titleLayout are ConstraintLayouts found among the root's descendants, separate
     * from the NativeAdView root itself.
     */
    public final ConstraintLayout container;

    public final AppCompatTextView content;

    public final AppCompatImageView icon;

    public final CardView iconCard;

    public final AppCompatTextView title;

    public final ConstraintLayout titleLayout;

    private final NativeAdView rootView;

    private NativeAdLayoutBinding(NativeAdView rootView, AppCompatTextView adTag,
                                  AppCompatButton button, ConstraintLayout container,
                                  AppCompatTextView content, AppCompatImageView icon, CardView iconCard,
                                  AppCompatTextView title, ConstraintLayout titleLayout) {
        this.rootView = rootView;
        this.adTag = adTag;
        this.button = button;
        this.container = container;
        this.content = content;
        this.icon = icon;
        this.iconCard = iconCard;
        this.title = title;
        this.titleLayout = titleLayout;
    }

    /**
     * Returns the root as NativeAdView rather than plain View, so callers can use it without
     * casting.
     */
    @NonNull
    @Override
    public NativeAdView getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null when attachToParent is true, because the root is added with addView
     * instead of through the inflater.
     */
    @NonNull
    public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a NativeAdView. The cast runs only after all eight lookups succeed, so a
     * wrong root type with every id present surfaces as a ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public static NativeAdLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id before searching, so a break leaves id on the missing view.
        // For example, with adTag, button and container present but content absent, the error
        // names content's resource.
        missingId: {
            id = R.id.adTag;
            AppCompatTextView adTag = ViewBindings.findChildViewById(rootView, id);
            if (adTag == null) {
                break missingId;
            }

            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.content;
            AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iconCard;
            CardView iconCard = ViewBindings.findChildViewById(rootView, id);
            if (iconCard == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            return new NativeAdLayoutBinding((NativeAdView) rootView, adTag, button, container, content,
                    icon, iconCard, title, titleLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
