/*
 * Binds R.layout.settings_numberpicker, whose LinearLayout root holds a cancel button, a
 * NumberPicker and a save button, into one object. inflate builds the tree, bind resolves the
 * three ids or throws naming the first absent one, and getRoot returns the root.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class SettingsNumberpickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final Button save;

  private SettingsNumberpickerBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull NumberPicker numberPicker, @NonNull Button save) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.numberPicker = numberPicker;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsNumberpickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsNumberpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the layout's own root for bind; if attachToParent is
    // true the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.settings_numberpicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsNumberpickerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it on the missing one. For a
    // layout without R.id.save, the message names save after cancel and number_picker were found.
    missingId: {
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPicker numberPicker = rootView.findViewById(id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      return new SettingsNumberpickerBinding((LinearLayout) rootView, cancel, numberPicker, save);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
