/*
 * Gives typed access to the dialog_sound_ai layout under a ConstraintLayout root: an image, text
 * and title views, and a close control that is an ImageView rather than a button. inflate builds
 * the tree and passes it to bind, which looks up all four children and throws if any is absent.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class DialogSoundAiBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView aiImage;

  public final TextView aiText;

  public final TextView aiTitle;

  public final ImageView btnClose;

  private DialogSoundAiBinding(ConstraintLayout rootView, ImageView aiImage,
      TextView aiText, TextView aiTitle, ImageView btnClose) {
    this.rootView = rootView;
    this.aiImage = aiImage;
    this.aiText = aiText;
    this.aiTitle = aiTitle;
    this.btnClose = btnClose;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogSoundAiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSoundAiBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the layout root. Attaching, when asked, is done
    // with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_sound_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogSoundAiBinding bind(View rootView) {
    int id;
    // The labeled block sends any failed lookup to the error path below. id is set before each
    // lookup, so if aiText is missing the message names aiText even though aiImage was found.
    missingId: {
      id = R.id.aiImage;
      ImageView aiImage = rootView.findViewById(id);
      if (aiImage == null) {
        break missingId;
      }

      id = R.id.aiText;
      TextView aiText = rootView.findViewById(id);
      if (aiText == null) {
        break missingId;
      }

      id = R.id.aiTitle;
      TextView aiTitle = rootView.findViewById(id);
      if (aiTitle == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      return new DialogSoundAiBinding((ConstraintLayout) rootView, aiImage, aiText, aiTitle,
          btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
