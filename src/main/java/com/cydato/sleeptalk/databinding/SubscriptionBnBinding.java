/*
 * Binds R.layout.subscription_bn, a LinearLayout root with two AppCompatTextView children under
 * ids unlock_button_desc and unlock_button_price, into an object that exposes them as fields.
 * inflate builds the tree and passes its root to bind, which resolves both ids or throws naming
 * the first missing one.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class SubscriptionBnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView unlockButtonDesc;

  @NonNull
  public final AppCompatTextView unlockButtonPrice;

  private SubscriptionBnBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView unlockButtonDesc, @NonNull AppCompatTextView unlockButtonPrice) {
    this.rootView = rootView;
    this.unlockButtonDesc = unlockButtonDesc;
    this.unlockButtonPrice = unlockButtonPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionBnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionBnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not parent, reaches bind. When
    // attachToParent is true the root is added afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.subscription_bn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionBnBinding bind(@NonNull View rootView) {
    int id;
    // On a layout missing R.id.unlock_button_desc, the block breaks at once and the price lookup
    // never runs, so only the first missing id is ever reported.
    missingId: {
      id = R.id.unlock_button_desc;
      AppCompatTextView unlockButtonDesc = rootView.findViewById(id);
      if (unlockButtonDesc == null) {
        break missingId;
      }

      id = R.id.unlock_button_price;
      AppCompatTextView unlockButtonPrice = rootView.findViewById(id);
      if (unlockButtonPrice == null) {
        break missingId;
      }

      return new SubscriptionBnBinding((LinearLayout) rootView, unlockButtonDesc,
          unlockButtonPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
