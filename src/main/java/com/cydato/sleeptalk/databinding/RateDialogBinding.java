/*
 * Binds the rate_dialog layout to typed fields. The layout is a LinearLayout root with two
 * clickable LinearLayouts and their text views, a close ImageView and a question text. inflate
 * builds the tree and hands it to bind, which checks six ids in order. If one is absent, bind
 * throws a NullPointerException naming the first such id.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class RateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buttonLeft and buttonRight are LinearLayouts, not Buttons, and their labels live in the
   * separate buttonLeftText and buttonRightText fields.
   */
  @NonNull
  public final LinearLayout buttonLeft;

  @NonNull
  public final AppCompatTextView buttonLeftText;

  @NonNull
  public final LinearLayout buttonRight;

  @NonNull
  public final AppCompatTextView buttonRightText;

  /**
   * This is an ImageView here, unlike the ImageButton bound under the same R.id.closeButton in
   * PrerecorderFragmentBinding.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatTextView textQuestion;

  /**
   * The constructor is private so that instances exist only after bind has found all six views.
   */
  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonLeft,
      @NonNull AppCompatTextView buttonLeftText, @NonNull LinearLayout buttonRight,
      @NonNull AppCompatTextView buttonRightText, @NonNull ImageView closeButton,
      @NonNull AppCompatTextView textQuestion) {
    this.rootView = rootView;
    this.buttonLeft = buttonLeft;
    this.buttonLeftText = buttonLeftText;
    this.buttonRight = buttonRight;
    this.buttonRightText = buttonRightText;
    this.closeButton = closeButton;
    this.textQuestion = textQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout_ attributes unresolved, so the caller
    // must set LayoutParams when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; when attachToParent is true the addView below
    // dereferences it, so it must not be null.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the constructor with id at the failed lookup. For example, when text_question
    // is missing, the five earlier lookups pass and the message names text_question.
    missingId: {
      id = R.id.button_left;
      LinearLayout buttonLeft = rootView.findViewById(id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_left_text;
      AppCompatTextView buttonLeftText = rootView.findViewById(id);
      if (buttonLeftText == null) {
        break missingId;
      }

      id = R.id.button_right;
      LinearLayout buttonRight = rootView.findViewById(id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.button_right_text;
      AppCompatTextView buttonRightText = rootView.findViewById(id);
      if (buttonRightText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.text_question;
      AppCompatTextView textQuestion = rootView.findViewById(id);
      if (textQuestion == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout and throws ClassCastException
      // otherwise, even if all six children were found.
      return new RateDialogBinding((LinearLayout) rootView, buttonLeft, buttonLeftText, buttonRight,
          buttonRightText, closeButton, textQuestion);
    }
    // getResourceName turns the failed int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
