/*
 * Holds typed references to the views of the stopped_fragment layout, so callers read fields
 * instead of repeating findViewById lookups. inflate builds the view tree from the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up each required child
 * by ID and either returns a binding or throws, naming the first ID it could not find. The private
 * constructor is called only from bind, so every public field is set once and holds a non-null
 * view for the life of the binding.
 */
package com.github.shadowsocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.shadowsocks.R;

/**
 * Instances cannot change: every view reference is final and fixed when the binding is built.
 */
public final class StoppedFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appName;

  @NonNull
  public final AppCompatTextView connectBtn;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing this
   * field, or connectingButtonGroup, shows or hides its referenced views as one unit.
   */
  @NonNull
  public final Group connectButtonGroup;

  @NonNull
  public final ProgressBar connectingAnim;

  @NonNull
  public final ProgressBar connectingBtn;

  @NonNull
  public final Group connectingButtonGroup;

  @NonNull
  public final AppCompatTextView connectingText;

  @NonNull
  public final AppCompatImageView dotsBg;

  @NonNull
  public final AppCompatTextView downloadCount;

  @NonNull
  public final AppCompatImageView downloadIcon;

  @NonNull
  public final AppCompatTextView downloadUnit;

  @NonNull
  public final AppCompatImageView lightingIcon;

  @NonNull
  public final CardView statueDot;

  @NonNull
  public final AppCompatTextView statueText;

  /**
   * Typed as a plain View, so callers need a cast to use any subclass-specific methods.
   */
  @NonNull
  public final View topCard;

  @NonNull
  public final AppCompatTextView uploadCount;

  @NonNull
  public final AppCompatImageView uploadIcon;

  @NonNull
  public final AppCompatTextView uploadUnit;

  /**
   * Only stores its arguments and checks nothing; the non-null guarantee comes from bind, which
   * calls this only after every lookup has succeeded.
   */
  private StoppedFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appName, @NonNull AppCompatTextView connectBtn,
      @NonNull Group connectButtonGroup, @NonNull ProgressBar connectingAnim,
      @NonNull ProgressBar connectingBtn, @NonNull Group connectingButtonGroup,
      @NonNull AppCompatTextView connectingText, @NonNull AppCompatImageView dotsBg,
      @NonNull AppCompatTextView downloadCount, @NonNull AppCompatImageView downloadIcon,
      @NonNull AppCompatTextView downloadUnit, @NonNull AppCompatImageView lightingIcon,
      @NonNull CardView statueDot, @NonNull AppCompatTextView statueText, @NonNull View topCard,
      @NonNull AppCompatTextView uploadCount, @NonNull AppCompatImageView uploadIcon,
      @NonNull AppCompatTextView uploadUnit) {
    this.rootView = rootView;
    this.appName = appName;
    this.connectBtn = connectBtn;
    this.connectButtonGroup = connectButtonGroup;
    this.connectingAnim = connectingAnim;
    this.connectingBtn = connectingBtn;
    this.connectingButtonGroup = connectingButtonGroup;
    this.connectingText = connectingText;
    this.dotsBg = dotsBg;
    this.downloadCount = downloadCount;
    this.downloadIcon = downloadIcon;
    this.downloadUnit = downloadUnit;
    this.lightingIcon = lightingIcon;
    this.statueDot = statueDot;
    this.statueText = statueText;
    this.topCard = topCard;
    this.uploadCount = uploadCount;
    this.uploadIcon = uploadIcon;
    this.uploadUnit = uploadUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a binding over a fresh inflation of R.layout.stopped_fragment.
   */
  @NonNull
  public static StoppedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, so it returns the inflated root
    // rather than parent, while parent is still used to create layout params. Attaching, when
    // requested, is done by hand below.
    View root = inflater.inflate(R.layout.stopped_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoppedFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: a failed lookup breaks straight to the throw after the block, and id still
    // holds the ID being tried. For example, if app_name is found but connect_btn is not, the
    // block exits with id equal to R.id.connect_btn.
    missingId: {
      id = R.id.app_name;
      // findChildViewById searches the views below rootView, not rootView itself.
      AppCompatTextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.connect_btn;
      AppCompatTextView connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.connect_button_group;
      Group connectButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonGroup == null) {
        break missingId;
      }

      id = R.id.connecting_anim;
      ProgressBar connectingAnim = ViewBindings.findChildViewById(rootView, id);
      if (connectingAnim == null) {
        break missingId;
      }

      id = R.id.connecting_btn;
      ProgressBar connectingBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectingBtn == null) {
        break missingId;
      }

      id = R.id.connecting_button_group;
      Group connectingButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (connectingButtonGroup == null) {
        break missingId;
      }

      id = R.id.connecting_text;
      AppCompatTextView connectingText = ViewBindings.findChildViewById(rootView, id);
      if (connectingText == null) {
        break missingId;
      }

      id = R.id.dots_bg;
      AppCompatImageView dotsBg = ViewBindings.findChildViewById(rootView, id);
      if (dotsBg == null) {
        break missingId;
      }

      id = R.id.download_count;
      AppCompatTextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.download_icon;
      AppCompatImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_unit;
      AppCompatTextView downloadUnit = ViewBindings.findChildViewById(rootView, id);
      if (downloadUnit == null) {
        break missingId;
      }

      id = R.id.lighting_icon;
      AppCompatImageView lightingIcon = ViewBindings.findChildViewById(rootView, id);
      if (lightingIcon == null) {
        break missingId;
      }

      id = R.id.statue_dot;
      CardView statueDot = ViewBindings.findChildViewById(rootView, id);
      if (statueDot == null) {
        break missingId;
      }

      id = R.id.statue_text;
      AppCompatTextView statueText = ViewBindings.findChildViewById(rootView, id);
      if (statueText == null) {
        break missingId;
      }

      id = R.id.top_card;
      // top_card only has to exist, because any View subclass is accepted here.
      View topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = R.id.upload_count;
      AppCompatTextView uploadCount = ViewBindings.findChildViewById(rootView, id);
      if (uploadCount == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      AppCompatImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      id = R.id.upload_unit;
      AppCompatTextView uploadUnit = ViewBindings.findChildViewById(rootView, id);
      if (uploadUnit == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new StoppedFragmentBinding((ConstraintLayout) rootView, appName, connectBtn,
          connectButtonGroup, connectingAnim, connectingBtn, connectingButtonGroup, connectingText,
          dotsBg, downloadCount, downloadIcon, downloadUnit, lightingIcon, statueDot, statueText,
          topCard, uploadCount, uploadIcon, uploadUnit);
    }
    // Turns the numeric ID into its "package:type/entry" resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate see this same unchecked exception, because inflate returns bind's result
    // directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
