package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

/**
 * Binding class for login_dialog.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class LoginDialogBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field for view with ID "cancelButton" assigned in the layout.
   */
  @NonNull
  public final Button cancelButton;

  /**
   * Field for view with ID "country" assigned in the layout.
   */
  @NonNull
  public final EditText country;

  /**
   * Field for view with ID "email" assigned in the layout.
   */
  @NonNull
  public final EditText email;

  /**
   * Field for view with ID "layout_root" assigned in the layout.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  /**
   * Field for view with ID "loadingScreen" assigned in the layout.
   */
  @NonNull
  public final ConstraintLayout loadingScreen;

  /**
   * Field for view with ID "password" assigned in the layout.
   */
  @NonNull
  public final EditText password;

  /**
   * Field for view with ID "shareButton" assigned in the layout.
   */
  @NonNull
  public final Button shareButton;

  /**
   * Field for view with ID "username" assigned in the layout.
   */
  @NonNull
  public final EditText username;

  /**
   * Private so that all eight fields come only from bind, after each view has been found and
   * checked for null.
   */
  private LoginDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
      @NonNull EditText country, @NonNull EditText email, @NonNull LinearLayout layoutRoot,
      @NonNull ConstraintLayout loadingScreen, @NonNull EditText password,
      @NonNull Button shareButton, @NonNull EditText username) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.country = country;
    this.email = email;
    this.layoutRoot = layoutRoot;
    this.loadingScreen = loadingScreen;
    this.password = password;
    this.shareButton = shareButton;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @return the new binding object
   */
  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, so the view passed to bind is the inflated
    // ConstraintLayout and never the parent.
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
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
  public static LoginDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order and stop at the first absent view, whose id is the one reported.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.country;
      EditText country = rootView.findViewById(id);
      if (country == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      // layoutRoot is a descendant with its own id and is separate from getRoot(), which returns
      // the top ConstraintLayout.
      id = R.id.layout_root;
      LinearLayout layoutRoot = rootView.findViewById(id);
      if (layoutRoot == null) {
        break missingId;
      }

      // This nested view must also be an androidx ConstraintLayout; another class fails the
      // assignment with ClassCastException.
      id = R.id.loadingScreen;
      ConstraintLayout loadingScreen = rootView.findViewById(id);
      if (loadingScreen == null) {
        break missingId;
      }

      // All four text inputs must be EditText or a subclass of it.
      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LoginDialogBinding((ConstraintLayout) rootView, cancelButton, country, email,
          layoutRoot, loadingScreen, password, shareButton, username);
    }
    // Only breaks reach this point, so id names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
