/*
 * Gives typed access to the dialog_top_list_clip_name_query layout under a ConstraintLayout root:
 * an EditText for a name, plus message and title labels. inflate creates the tree and passes it to
 * bind, which resolves all three by ID. bind throws if any is missing, so a returned binding has
 * no null fields.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class DialogTopListClipNameQueryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final EditText edtTextName;

  public final TextView txtMessage;

  public final TextView txtTitle;

  private DialogTopListClipNameQueryBinding(ConstraintLayout rootView,
      EditText edtTextName, TextView txtMessage, TextView txtTitle) {
    this.rootView = rootView;
    this.edtTextName = edtTextName;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogTopListClipNameQueryBinding inflate(LayoutInflater inflater) {
    // A null parent with false leaves the view detached and never touches parent.
    return inflate(inflater, null, false);
  }

  public static DialogTopListClipNameQueryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_top_list_clip_name_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogTopListClipNameQueryBinding bind(View rootView) {
    int id;
    // Lookups stop at the first null, and id tracks the current lookup. With edtTextName present
    // and txtMessage absent, the thrown message names txtMessage and txtTitle is never searched.
    missingId: {
      id = R.id.edtTextName;
      EditText edtTextName = rootView.findViewById(id);
      if (edtTextName == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new DialogTopListClipNameQueryBinding((ConstraintLayout) rootView, edtTextName,
          txtMessage, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
