/*
 * Gives typed access to the favorite_dialog layout under a LinearLayout root: a comment EditText
 * plus cancel and favorite Buttons. inflate creates the tree and passes it to bind, which looks up
 * all three by ID and throws if any is missing.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class FavoriteDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button cancelButton;

  public final EditText editTextComment;

  public final Button favoriteButton;

  private FavoriteDialogBinding(LinearLayout rootView, Button cancelButton,
      EditText editTextComment, Button favoriteButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.editTextComment = editTextComment;
    this.favoriteButton = favoriteButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FavoriteDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FavoriteDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so the layout's own root goes to bind.
    // Attaching is done by addView only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.favorite_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FavoriteDialogBinding bind(View rootView) {
    int id;
    // The first null lookup breaks to the error path with id still holding that view's ID. For
    // example, a layout lacking favoriteButton fails only after cancelButton and editTextComment
    // are found.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.editTextComment;
      EditText editTextComment = rootView.findViewById(id);
      if (editTextComment == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      Button favoriteButton = rootView.findViewById(id);
      if (favoriteButton == null) {
        break missingId;
      }

      return new FavoriteDialogBinding((LinearLayout) rootView, cancelButton, editTextComment,
          favoriteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
