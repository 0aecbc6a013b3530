/*
 * Wraps the view tree inflated from R.layout.recorder in an object whose final fields hold its
 * required child views, so callers reach them without repeated lookups. inflate builds the tree
 * and hands its root to bind. bind resolves every id against that root and throws if any is
 * absent; otherwise it passes the views to the private constructor. getRoot returns the
 * RelativeLayout the binding was built from.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class RecorderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView button;

  @NonNull
  public final RelativeLayout freeInfo;

  @NonNull
  public final Button freeInfoClose;

  @NonNull
  public final AppCompatTextView pressToDeactive;

  /**
   * Set in bind from the same cast of rootView that fills rootView, so it is the very object
   * getRoot returns, not a separate child.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final AppCompatTextView textView;

  private RecorderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView button,
      @NonNull RelativeLayout freeInfo, @NonNull Button freeInfoClose,
      @NonNull AppCompatTextView pressToDeactive, @NonNull RelativeLayout root,
      @NonNull AppCompatTextView text, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.freeInfo = freeInfo;
    this.freeInfoClose = freeInfoClose;
    this.pressToDeactive = pressToDeactive;
    this.root = root;
    this.text = text;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the parent supply layout parameters while
    // the call still returns the inflated root that bind needs. Attaching happens separately
    // below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecorderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found. The
    // first missing view ends the block and is the only one reported.
    missingId: {
      id = R.id.button;
      ImageView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.freeInfo;
      RelativeLayout freeInfo = rootView.findViewById(id);
      if (freeInfo == null) {
        break missingId;
      }

      id = R.id.freeInfoClose;
      Button freeInfoClose = rootView.findViewById(id);
      if (freeInfoClose == null) {
        break missingId;
      }

      id = R.id.press_to_deactive;
      AppCompatTextView pressToDeactive = rootView.findViewById(id);
      if (pressToDeactive == null) {
        break missingId;
      }

      // The cast happens before text and textView are looked up, so a root that is not a
      // RelativeLayout fails here with ClassCastException even if later ids are also missing.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.text;
      AppCompatTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new RecorderBinding((RelativeLayout) rootView, button, freeInfo, freeInfoClose,
          pressToDeactive, root, text, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
