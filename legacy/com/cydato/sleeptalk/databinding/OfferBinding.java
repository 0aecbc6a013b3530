package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

import java.util.Objects;

/**
 * Binding class for offer.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class OfferBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout has no views with ids, so the root is the only field to set.
   */
  private OfferBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @return the new binding object
   */
  @NonNull
  public static OfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @param parent the layout's eventual parent
   * @param attachToParent a boolean indicating whether the inflated layout should be attached to the parent view
   * @return the new binding object
   */
  @NonNull
  public static OfferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for layout params only; the root is attached below so that bind receives
    // the LinearLayout itself.
    View root = inflater.inflate(R.layout.offer, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided views to a new instance of the binding object associated with
   * this layout.
   * @param rootView root view matching the structure defined by the layout file
   * @return the binding object
   * @throws NullPointerException if one or more fields aren't bound
   */
  @NonNull
  public static OfferBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only null check; a null root throws NullPointerException
    // with the message "rootView".
    Objects.requireNonNull(rootView, "rootView");
    // A root that is not a LinearLayout throws ClassCastException here.
    return new OfferBinding((LinearLayout) rootView);
  }
}
