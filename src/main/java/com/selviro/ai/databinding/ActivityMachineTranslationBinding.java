/*
 * Gives typed access to the thirteen child views of the activity_machine_translation layout (one
 * EditText, six ImageViews, two LinearLayouts and four TextViews) plus its ConstraintLayout root.
 * inflate produces the tree from the layout resource and passes the root to bind. bind searches
 * for every id in a fixed order and throws a NullPointerException naming the first one absent;
 * otherwise it calls the private constructor. The resulting fields are final and non-null, and
 * getRoot returns the root unchanged.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for activity_machine_translation. */
public final class ActivityMachineTranslationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as EditText, so the view with id et_input_text must be an EditText or a subclass; a
   * plain TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final EditText etInputText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlayType;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvOutput;

  @NonNull
  public final TextView tvTranslation;

  /**
   * Called from bind alone, with arguments in the same order as its lookups. Six ImageView
   * parameters sit side by side, so swapping a pair of them in the call would still compile.
   */
  private ActivityMachineTranslationBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etInputText, @NonNull ImageView ivBack, @NonNull ImageView ivChange, @NonNull ImageView ivClear, @NonNull ImageView ivCopy, @NonNull ImageView ivPlay, @NonNull ImageView ivPlayType, @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut, @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageOut, @NonNull TextView tvOutput, @NonNull TextView tvTranslation) {
    this.rootView = rootView;
    this.etInputText = etInputText;
    this.ivBack = ivBack;
    this.ivChange = ivChange;
    this.ivClear = ivClear;
    this.ivCopy = ivCopy;
    this.ivPlay = ivPlay;
    this.ivPlayType = ivPlayType;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
    this.tvOutput = tvOutput;
    this.tvTranslation = tvTranslation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMachineTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nowhere. The root's layout_ attributes are then not
    // applied, so layout parameters come from whichever container later takes getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMachineTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root that bind expects;
    // parent is used only to produce LayoutParams.
    View root = inflater.inflate(R.layout.activity_machine_translation, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this line throws
      // NullPointerException. The root is added before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMachineTranslationBinding bind(@NonNull View rootView) {
    // Records the id under lookup; when a lookup returns null, the block is left with id still set
    // to that id.
    int id;
    missingId: {
      id = R.id.et_input_text;
      // Lookups search below rootView, not rootView itself, and stop at the first null. For
      // example, a tree lacking both et_input_text and tv_output reports et_input_text.
      EditText etInputText = ViewBindings.findChildViewById(rootView, id);
      if (etInputText == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_play_type;
      ImageView ivPlayType = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayType == null) {
        break missingId;
      }

      id = R.id.ll_language_in;
      LinearLayout llLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageIn == null) {
        break missingId;
      }

      id = R.id.ll_language_out;
      LinearLayout llLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_output;
      TextView tvOutput = ViewBindings.findChildViewById(rootView, id);
      if (tvOutput == null) {
        break missingId;
      }

      id = R.id.tv_translation;
      TextView tvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      // Reached once all thirteen lookups succeed. The cast to ConstraintLayout throws
      // ClassCastException for any other root type.
      return new ActivityMachineTranslationBinding((ConstraintLayout) rootView, etInputText, ivBack, ivChange, ivClear, ivCopy, ivPlay, ivPlayType, llLanguageIn, llLanguageOut, tvLanguageIn, tvLanguageOut, tvOutput, tvTranslation);
    }
    // Resolves the id into a name of the form package:type/entry for the message. An unknown id
    // makes getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
