/*
 * Binds the trial offer screen, R.layout.trial, to typed fields by the same route as the other
 * bindings. inflate creates the tree, bind finds each required child by id, and the private
 * constructor stores the results in final fields. The fields cover the image backgrounds and texts
 * of four bullets, the continue and close buttons, a trial switch and its container, a loading
 * container with a progress bar, a payment handler container, and the price, privacy and terms
 * texts. Once bound the fields never change, so a caller that inflates again must use the new
 * binding.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class TrialBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout and is returned by getRoot; the three container fields below
   * are separate ConstraintLayouts found by their own ids.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The eight bgBullet image views pair a First and a Second view with each of the four bullet
   * names; each has its own id and its own lookup in bind.
   */
  @NonNull
  public final ImageView bgBulletFourFirst;

  @NonNull
  public final ImageView bgBulletFourSecond;

  @NonNull
  public final ImageView bgBulletOneFirst;

  @NonNull
  public final ImageView bgBulletOneSecond;

  @NonNull
  public final ImageView bgBulletThreeFirst;

  @NonNull
  public final ImageView bgBulletThreeSecond;

  @NonNull
  public final ImageView bgBulletTwoFirst;

  @NonNull
  public final ImageView bgBulletTwoSecond;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ScrollView bulletScrollView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final ConstraintLayout containerLoading;

  @NonNull
  public final ConstraintLayout containerPaymentHandler;

  @NonNull
  public final ConstraintLayout containerTrialSwitch;

  /**
   * Typed as plain View, so the layout may use any view class under divider without breaking the
   * assignment in bind.
   */
  @NonNull
  public final View divider;

  /**
   * Distinct from containerLoading, which is a ConstraintLayout under its own id; both ids must
   * exist in the layout.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final SwitchCompat switchTrial;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView txtFirstBullet;

  /**
   * Tied to the layout id R.id.txtForthBullet, which bind references by that exact name; renaming
   * one without the other breaks the build or the lookup.
   */
  @NonNull
  public final TextView txtForthBullet;

  @NonNull
  public final TextView txtFree;

  @NonNull
  public final TextView txtFullVersion;

  @NonNull
  public final TextView txtPricePerMonth;

  @NonNull
  public final TextView txtPrivacy;

  @NonNull
  public final TextView txtSecondBullet;

  @NonNull
  public final TextView txtSubInfo;

  @NonNull
  public final TextView txtThirdBullet;

  @NonNull
  public final TextView txtToS;

  @NonNull
  public final TextView txtTrialTitle;

  /**
   * Takes every view already resolved by bind, in the same order bind found them; being private,
   * it can only be reached through bind, so no binding exists with a null field.
   */
  private TrialBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgBulletFourFirst,
      @NonNull ImageView bgBulletFourSecond, @NonNull ImageView bgBulletOneFirst,
      @NonNull ImageView bgBulletOneSecond, @NonNull ImageView bgBulletThreeFirst,
      @NonNull ImageView bgBulletThreeSecond, @NonNull ImageView bgBulletTwoFirst,
      @NonNull ImageView bgBulletTwoSecond, @NonNull Button btnContinue,
      @NonNull ScrollView bulletScrollView, @NonNull AppCompatImageButton closeButton,
      @NonNull ConstraintLayout containerLoading,
      @NonNull ConstraintLayout containerPaymentHandler,
      @NonNull ConstraintLayout containerTrialSwitch, @NonNull View divider,
      @NonNull ProgressBar loading, @NonNull SwitchCompat switchTrial, @NonNull TextView textView2,
      @NonNull TextView txtFirstBullet, @NonNull TextView txtForthBullet, @NonNull TextView txtFree,
      @NonNull TextView txtFullVersion, @NonNull TextView txtPricePerMonth,
      @NonNull TextView txtPrivacy, @NonNull TextView txtSecondBullet, @NonNull TextView txtSubInfo,
      @NonNull TextView txtThirdBullet, @NonNull TextView txtToS, @NonNull TextView txtTrialTitle) {
    this.rootView = rootView;
    this.bgBulletFourFirst = bgBulletFourFirst;
    this.bgBulletFourSecond = bgBulletFourSecond;
    this.bgBulletOneFirst = bgBulletOneFirst;
    this.bgBulletOneSecond = bgBulletOneSecond;
    this.bgBulletThreeFirst = bgBulletThreeFirst;
    this.bgBulletThreeSecond = bgBulletThreeSecond;
    this.bgBulletTwoFirst = bgBulletTwoFirst;
    this.bgBulletTwoSecond = bgBulletTwoSecond;
    this.btnContinue = btnContinue;
    this.bulletScrollView = bulletScrollView;
    this.closeButton = closeButton;
    this.containerLoading = containerLoading;
    this.containerPaymentHandler = containerPaymentHandler;
    this.containerTrialSwitch = containerTrialSwitch;
    this.divider = divider;
    this.loading = loading;
    this.switchTrial = switchTrial;
    this.textView2 = textView2;
    this.txtFirstBullet = txtFirstBullet;
    this.txtForthBullet = txtForthBullet;
    this.txtFree = txtFree;
    this.txtFullVersion = txtFullVersion;
    this.txtPricePerMonth = txtPricePerMonth;
    this.txtPrivacy = txtPrivacy;
    this.txtSecondBullet = txtSecondBullet;
    this.txtSubInfo = txtSubInfo;
    this.txtThirdBullet = txtThirdBullet;
    this.txtToS = txtToS;
    this.txtTrialTitle = txtTrialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrialBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent and false: the root is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with false so the parent's layout params apply, then adds the root manually only
    // when asked; attachToParent true with a null parent calls addView on null.
    View root = inflater.inflate(R.layout.trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow alphabetical field order, which is why bgBulletFour comes before
      // bgBulletOne; when several views are missing the error names the first in this order, e.g.
      // bgBulletFourFirst over btnContinue.
      id = R.id.bgBulletFourFirst;
      ImageView bgBulletFourFirst = rootView.findViewById(id);
      if (bgBulletFourFirst == null) {
        break missingId;
      }

      id = R.id.bgBulletFourSecond;
      ImageView bgBulletFourSecond = rootView.findViewById(id);
      if (bgBulletFourSecond == null) {
        break missingId;
      }

      id = R.id.bgBulletOneFirst;
      ImageView bgBulletOneFirst = rootView.findViewById(id);
      if (bgBulletOneFirst == null) {
        break missingId;
      }

      id = R.id.bgBulletOneSecond;
      ImageView bgBulletOneSecond = rootView.findViewById(id);
      if (bgBulletOneSecond == null) {
        break missingId;
      }

      id = R.id.bgBulletThreeFirst;
      ImageView bgBulletThreeFirst = rootView.findViewById(id);
      if (bgBulletThreeFirst == null) {
        break missingId;
      }

      id = R.id.bgBulletThreeSecond;
      ImageView bgBulletThreeSecond = rootView.findViewById(id);
      if (bgBulletThreeSecond == null) {
        break missingId;
      }

      id = R.id.bgBulletTwoFirst;
      ImageView bgBulletTwoFirst = rootView.findViewById(id);
      if (bgBulletTwoFirst == null) {
        break missingId;
      }

      id = R.id.bgBulletTwoSecond;
      ImageView bgBulletTwoSecond = rootView.findViewById(id);
      if (bgBulletTwoSecond == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.bulletScrollView;
      ScrollView bulletScrollView = rootView.findViewById(id);
      if (bulletScrollView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.containerLoading;
      ConstraintLayout containerLoading = rootView.findViewById(id);
      if (containerLoading == null) {
        break missingId;
      }

      id = R.id.containerPaymentHandler;
      ConstraintLayout containerPaymentHandler = rootView.findViewById(id);
      if (containerPaymentHandler == null) {
        break missingId;
      }

      id = R.id.containerTrialSwitch;
      ConstraintLayout containerTrialSwitch = rootView.findViewById(id);
      if (containerTrialSwitch == null) {
        break missingId;
      }

      // Because the target type is plain View, this check can only catch a missing id, never a
      // type mismatch.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The result is cast to SwitchCompat, so a platform Switch under this id fails the
      // assignment with a ClassCastException.
      id = R.id.switchTrial;
      SwitchCompat switchTrial = rootView.findViewById(id);
      if (switchTrial == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.txtFirstBullet;
      TextView txtFirstBullet = rootView.findViewById(id);
      if (txtFirstBullet == null) {
        break missingId;
      }

      id = R.id.txtForthBullet;
      TextView txtForthBullet = rootView.findViewById(id);
      if (txtForthBullet == null) {
        break missingId;
      }

      id = R.id.txtFree;
      TextView txtFree = rootView.findViewById(id);
      if (txtFree == null) {
        break missingId;
      }

      id = R.id.txtFullVersion;
      TextView txtFullVersion = rootView.findViewById(id);
      if (txtFullVersion == null) {
        break missingId;
      }

      id = R.id.txtPricePerMonth;
      TextView txtPricePerMonth = rootView.findViewById(id);
      if (txtPricePerMonth == null) {
        break missingId;
      }

      id = R.id.txtPrivacy;
      TextView txtPrivacy = rootView.findViewById(id);
      if (txtPrivacy == null) {
        break missingId;
      }

      id = R.id.txtSecondBullet;
      TextView txtSecondBullet = rootView.findViewById(id);
      if (txtSecondBullet == null) {
        break missingId;
      }

      id = R.id.txtSubInfo;
      TextView txtSubInfo = rootView.findViewById(id);
      if (txtSubInfo == null) {
        break missingId;
      }

      id = R.id.txtThirdBullet;
      TextView txtThirdBullet = rootView.findViewById(id);
      if (txtThirdBullet == null) {
        break missingId;
      }

      id = R.id.txtToS;
      TextView txtToS = rootView.findViewById(id);
      if (txtToS == null) {
        break missingId;
      }

      id = R.id.txtTrialTitle;
      TextView txtTrialTitle = rootView.findViewById(id);
      if (txtTrialTitle == null) {
        break missingId;
      }

      // Reached only after every lookup above returned non-null; throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new TrialBinding((ConstraintLayout) rootView, bgBulletFourFirst, bgBulletFourSecond,
          bgBulletOneFirst, bgBulletOneSecond, bgBulletThreeFirst, bgBulletThreeSecond,
          bgBulletTwoFirst, bgBulletTwoSecond, btnContinue, bulletScrollView, closeButton,
          containerLoading, containerPaymentHandler, containerTrialSwitch, divider, loading,
          switchTrial, textView2, txtFirstBullet, txtForthBullet, txtFree, txtFullVersion,
          txtPricePerMonth, txtPrivacy, txtSecondBullet, txtSubInfo, txtThirdBullet, txtToS,
          txtTrialTitle);
    }
    // The chain of checks stopped at the first absent view, so id names exactly one missing view,
    // and getResourceName turns it into package:id/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
