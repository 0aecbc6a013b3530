package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

/**
 * Binding class for lock_view.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class LockViewBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field for view with ID "lockIcon" assigned in the layout.
   */
  @NonNull
  public final ImageView lockIcon;

  /**
   * Private so that lockIcon is set only after bind has found it.
   */
  private LockViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView lockIcon) {
    this.rootView = rootView;
    this.lockIcon = lockIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @return the new binding object
   */
  @NonNull
  public static LockViewBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the inflated root itself while still taking layout
    // params from the parent.
    View root = inflater.inflate(R.layout.lock_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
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
  public static LockViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Only one view is required, so a missing lockIcon is the only failure this block reports.
    missingId: {
      id = R.id.lockIcon;
      ImageView lockIcon = rootView.findViewById(id);
      if (lockIcon == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout for this cast to succeed.
      return new LockViewBinding((RelativeLayout) rootView, lockIcon);
    }
    // Turns the lockIcon id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
