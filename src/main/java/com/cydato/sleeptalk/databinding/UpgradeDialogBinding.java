/*
 * Binds the upgrade dialog layout, R.layout.upgrade_dialog, whose root is a LinearLayout, to six
 * typed child views found by id in bind. inflate creates the tree and then defers to bind, so both
 * entry points share the same checks and the same exception on a missing view.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class UpgradeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBn;

  @NonNull
  public final ProgressBar loading;

  /**
   * A LinearLayout container; this class only holds the reference and adds nothing to it.
   */
  @NonNull
  public final LinearLayout subscriptions;

  @NonNull
  public final TextView txtPrivacy;

  @NonNull
  public final TextView txtToS;

  @NonNull
  public final AppCompatTextView unlockHeader;

  private UpgradeDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBn,
      @NonNull ProgressBar loading, @NonNull LinearLayout subscriptions,
      @NonNull TextView txtPrivacy, @NonNull TextView txtToS,
      @NonNull AppCompatTextView unlockHeader) {
    this.rootView = rootView;
    this.backBn = backBn;
    this.loading = loading;
    this.subscriptions = subscriptions;
    this.txtPrivacy = txtPrivacy;
    this.txtToS = txtToS;
    this.unlockHeader = unlockHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpgradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgradeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent can still supply layout params; when attachToParent
    // is true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.upgrade_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpgradeDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.back_bn;
      ImageView backBn = rootView.findViewById(id);
      if (backBn == null) {
        break missingId;
      }

      // R.id.loading, txtPrivacy and txtToS are also looked up by TrialBinding; findViewById
      // searches only this root's tree, so the shared ids resolve to this dialog's own views.
      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.subscriptions;
      LinearLayout subscriptions = rootView.findViewById(id);
      if (subscriptions == null) {
        break missingId;
      }

      id = R.id.txtPrivacy;
      TextView txtPrivacy = rootView.findViewById(id);
      if (txtPrivacy == null) {
        break missingId;
      }

      id = R.id.txtToS;
      TextView txtToS = rootView.findViewById(id);
      if (txtToS == null) {
        break missingId;
      }

      id = R.id.unlock_header;
      AppCompatTextView unlockHeader = rootView.findViewById(id);
      if (unlockHeader == null) {
        break missingId;
      }

      // Throws ClassCastException if the dialog layout's root is not a LinearLayout.
      return new UpgradeDialogBinding((LinearLayout) rootView, backBn, loading, subscriptions,
          txtPrivacy, txtToS, unlockHeader);
    }
    // id still holds the first failing lookup, e.g. R.id.back_bn when the back view is absent, and
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
