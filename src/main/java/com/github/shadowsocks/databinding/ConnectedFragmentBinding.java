/*
 * Wraps the connected_fragment layout as typed view references. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up each of eighteen required child
 * views by id and passes them, with the root, to the private constructor. Lookups run in a fixed
 * order and stop at the first id with no matching view, which becomes a NullPointerException
 * naming that resource. Once built, the binding only holds references and keeps no other state.
 */
package com.github.shadowsocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.shadowsocks.R;

/**
 * Instances come only from bind, directly or through inflate, since the constructor is private.
 */
public final class ConnectedFragmentBinding implements ViewBinding {
    /**
     * Every public view field is final and set once from bind's lookups, so each is non-null on
     * any constructed binding. The field types must match the view classes in the layout, or the
     * generic lookup fails with a ClassCastException at assignment.
     */
    public final AppCompatTextView addTime;

    public final AppCompatTextView appName;

    public final View bottomCard;

    public final View bottomCardPlacement;

    public final AppCompatTextView disconnect;

    public final AppCompatImageView dotsBg;

    public final AppCompatTextView downloadCount;

    public final AppCompatImageView downloadIcon;

    public final AppCompatTextView downloadUnit;

    public final AppCompatImageView lightingIcon;

    public final FrameLayout nativeAdContainer;

    public final CardView statueDot;

    public final AppCompatTextView statueText;

    public final AppCompatTextView timeLeft;

    public final View topCard;

    public final AppCompatTextView uploadCount;

    public final AppCompatImageView uploadIcon;

    public final AppCompatTextView uploadUnit;

    /**
     * Kept private and exposed through getRoot; it is the same object passed to bind, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * bind must pass the arguments in this parameter order. Several share a type, such as the
     * AppCompatTextView ones, so a swapped argument would still compile but wire the wrong view.
     */
    private ConnectedFragmentBinding(ConstraintLayout rootView, AppCompatTextView addTime,
                                     AppCompatTextView appName, View bottomCard, View bottomCardPlacement,
                                     AppCompatTextView disconnect, AppCompatImageView dotsBg,
                                     AppCompatTextView downloadCount, AppCompatImageView downloadIcon,
                                     AppCompatTextView downloadUnit, AppCompatImageView lightingIcon,
                                     FrameLayout nativeAdContainer, CardView statueDot,
                                     AppCompatTextView statueText, AppCompatTextView timeLeft, View topCard,
                                     AppCompatTextView uploadCount, AppCompatImageView uploadIcon,
                                     AppCompatTextView uploadUnit) {
        this.rootView = rootView;
        this.addTime = addTime;
        this.appName = appName;
        this.bottomCard = bottomCard;
        this.bottomCardPlacement = bottomCardPlacement;
        this.disconnect = disconnect;
        this.dotsBg = dotsBg;
        this.downloadCount = downloadCount;
        this.downloadIcon = downloadIcon;
        this.downloadUnit = downloadUnit;
        this.lightingIcon = lightingIcon;
        this.nativeAdContainer = nativeAdContainer;
        this.statueDot = statueDot;
        this.statueText = statueText;
        this.timeLeft = timeLeft;
        this.topCard = topCard;
        this.uploadCount = uploadCount;
        this.uploadIcon = uploadIcon;
        this.uploadUnit = uploadUnit;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout so callers can use layout-specific
     * methods without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater is always called with attachToParent false, so it returns the layout's own root
     * rather than the parent; a non-null parent still supplies layout parameters. When
     * attachToParent is true the root is added with addView, which requires parent to be non-null.
     */
    @NonNull
    public static ConnectedFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.connected_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires rootView to be a ConstraintLayout holding all eighteen ids; a different root type
     * fails the cast only after every lookup succeeds.
     */
    @NonNull
    public static ConnectedFragmentBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup jump to the error path with one break. id is
        // assigned before every lookup, so at the break it still holds the id that was not found.
        // Example: if addTime and appName are found but bottomCard is not, the break leaves id
        // equal to R.id.bottomCard and no later lookup runs.
        missingId: {
            id = R.id.addTime;
            AppCompatTextView addTime = ViewBindings.findChildViewById(rootView, id);
            if (addTime == null) {
                break missingId;
            }

            id = R.id.appName;
            AppCompatTextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.bottomCard;
            View bottomCard = ViewBindings.findChildViewById(rootView, id);
            if (bottomCard == null) {
                break missingId;
            }

            id = R.id.bottomCardPlacement;
            View bottomCardPlacement = ViewBindings.findChildViewById(rootView, id);
            if (bottomCardPlacement == null) {
                break missingId;
            }

            id = R.id.disconnect;
            AppCompatTextView disconnect = ViewBindings.findChildViewById(rootView, id);
            if (disconnect == null) {
                break missingId;
            }

            id = R.id.dotsBg;
            AppCompatImageView dotsBg = ViewBindings.findChildViewById(rootView, id);
            if (dotsBg == null) {
                break missingId;
            }

            id = R.id.downloadCount;
            AppCompatTextView downloadCount = ViewBindings.findChildViewById(rootView, id);
            if (downloadCount == null) {
                break missingId;
            }

            id = R.id.downloadIcon;
            AppCompatImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (downloadIcon == null) {
                break missingId;
            }

            id = R.id.downloadUnit;
            AppCompatTextView downloadUnit = ViewBindings.findChildViewById(rootView, id);
            if (downloadUnit == null) {
                break missingId;
            }

            id = R.id.lightingIcon;
            AppCompatImageView lightingIcon = ViewBindings.findChildViewById(rootView, id);
            if (lightingIcon == null) {
                break missingId;
            }

            id = R.id.native_ad_container;
            FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdContainer == null) {
                break missingId;
            }

            id = R.id.statueDot;
            CardView statueDot = ViewBindings.findChildViewById(rootView, id);
            if (statueDot == null) {
                break missingId;
            }

            id = R.id.statueText;
            AppCompatTextView statueText = ViewBindings.findChildViewById(rootView, id);
            if (statueText == null) {
                break missingId;
            }

            id = R.id.timeLeft;
            AppCompatTextView timeLeft = ViewBindings.findChildViewById(rootView, id);
            if (timeLeft == null) {
                break missingId;
            }

            id = R.id.topCard;
            View topCard = ViewBindings.findChildViewById(rootView, id);
            if (topCard == null) {
                break missingId;
            }

            id = R.id.uploadCount;
            AppCompatTextView uploadCount = ViewBindings.findChildViewById(rootView, id);
            if (uploadCount == null) {
                break missingId;
            }

            id = R.id.uploadIcon;
            AppCompatImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
            if (uploadIcon == null) {
                break missingId;
            }

            id = R.id.uploadUnit;
            AppCompatTextView uploadUnit = ViewBindings.findChildViewById(rootView, id);
            if (uploadUnit == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view; the argument list must follow the
            // constructor's parameter order.
            return new ConnectedFragmentBinding((ConstraintLayout) rootView, addTime, appName, bottomCard,
                    bottomCardPlacement, disconnect, dotsBg, downloadCount, downloadIcon, downloadUnit,
                    lightingIcon, nativeAdContainer, statueDot, statueText, timeLeft, topCard, uploadCount,
                    uploadIcon, uploadUnit);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message;
        // it throws Resources.NotFoundException instead if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than null returned, so callers never receive a
        // partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
