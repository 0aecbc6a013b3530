/*
 * Binds the prerecorder_fragment layout to typed fields. The layout is a RelativeLayout root
 * holding a button with its container, instruction views, an info button and update views. inflate
 * creates the tree and passes it to bind, which checks fourteen child ids in order. If one is
 * absent, bind throws a NullPointerException naming the first such id. The field root is not
 * looked up: it is the bound root itself, so root and getRoot() refer to the same object.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class PrerecorderFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite its name, this field is an ImageView, not a Button or ImageButton.
   */
  @NonNull
  public final ImageView button;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final RelativeLayout instruction;

  /**
   * This is typed as plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View instructionButton;

  @NonNull
  public final AppCompatTextView instructionHeader;

  @NonNull
  public final AppCompatTextView instructionText;

  @NonNull
  public final AppCompatTextView pleaseVisit;

  @NonNull
  public final AppCompatTextView pressTo;

  /**
   * This is the same object as rootView, taken by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageButton showInfo;

  @NonNull
  public final ImageButton updateCloseButton;

  @NonNull
  public final AppCompatTextView updateHeader;

  @NonNull
  public final RelativeLayout updateInfo;

  @NonNull
  public final AppCompatTextView updateText;

  /**
   * The constructor is private so that only bind creates instances, after every lookup has
   * succeeded.
   */
  private PrerecorderFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView button,
      @NonNull RelativeLayout buttonLayout, @NonNull ImageButton closeButton,
      @NonNull RelativeLayout instruction, @NonNull View instructionButton,
      @NonNull AppCompatTextView instructionHeader, @NonNull AppCompatTextView instructionText,
      @NonNull AppCompatTextView pleaseVisit, @NonNull AppCompatTextView pressTo,
      @NonNull RelativeLayout root, @NonNull ImageButton showInfo,
      @NonNull ImageButton updateCloseButton, @NonNull AppCompatTextView updateHeader,
      @NonNull RelativeLayout updateInfo, @NonNull AppCompatTextView updateText) {
    this.rootView = rootView;
    this.button = button;
    this.buttonLayout = buttonLayout;
    this.closeButton = closeButton;
    this.instruction = instruction;
    this.instructionButton = instructionButton;
    this.instructionHeader = instructionHeader;
    this.instructionText = instructionText;
    this.pleaseVisit = pleaseVisit;
    this.pressTo = pressTo;
    this.root = root;
    this.showInfo = showInfo;
    this.updateCloseButton = updateCloseButton;
    this.updateHeader = updateHeader;
    this.updateInfo = updateInfo;
    this.updateText = updateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrerecorderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into LayoutParams, so the
    // caller must set them when attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrerecorderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here; attachToParent set to true also needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.prerecorder_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrerecorderFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break exits with id holding the failed lookup. For example, if updateInfo is missing, id
    // was last set to R.id.updateInfo and the message names it, even though root was assigned
    // between lookups without touching id.
    missingId: {
      id = R.id.button;
      ImageView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.instruction;
      RelativeLayout instruction = rootView.findViewById(id);
      if (instruction == null) {
        break missingId;
      }

      // The layout ids mix snake case and camel case, and each field uses the camel-case form, so
      // instruction_button maps to instructionButton.
      id = R.id.instruction_button;
      View instructionButton = rootView.findViewById(id);
      if (instructionButton == null) {
        break missingId;
      }

      id = R.id.instruction_header;
      AppCompatTextView instructionHeader = rootView.findViewById(id);
      if (instructionHeader == null) {
        break missingId;
      }

      id = R.id.instruction_text;
      AppCompatTextView instructionText = rootView.findViewById(id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.please_visit;
      AppCompatTextView pleaseVisit = rootView.findViewById(id);
      if (pleaseVisit == null) {
        break missingId;
      }

      id = R.id.press_to;
      AppCompatTextView pressTo = rootView.findViewById(id);
      if (pressTo == null) {
        break missingId;
      }

      // No lookup happens here: root is the bound view cast to RelativeLayout, so id keeps its
      // previous value and this step can fail only with ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.showInfo;
      ImageButton showInfo = rootView.findViewById(id);
      if (showInfo == null) {
        break missingId;
      }

      id = R.id.updateCloseButton;
      ImageButton updateCloseButton = rootView.findViewById(id);
      if (updateCloseButton == null) {
        break missingId;
      }

      id = R.id.update_header;
      AppCompatTextView updateHeader = rootView.findViewById(id);
      if (updateHeader == null) {
        break missingId;
      }

      id = R.id.updateInfo;
      RelativeLayout updateInfo = rootView.findViewById(id);
      if (updateInfo == null) {
        break missingId;
      }

      id = R.id.update_text;
      AppCompatTextView updateText = rootView.findViewById(id);
      if (updateText == null) {
        break missingId;
      }

      // rootView and root reach the constructor as the same reference, cast twice.
      return new PrerecorderFragmentBinding((RelativeLayout) rootView, button, buttonLayout,
          closeButton, instruction, instructionButton, instructionHeader, instructionText,
          pleaseVisit, pressTo, root, showInfo, updateCloseButton, updateHeader, updateInfo,
          updateText);
    }
    // Turns the last id tried into its package:type/entry name so the exception identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
