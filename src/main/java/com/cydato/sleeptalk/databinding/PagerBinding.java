/*
 * Holds typed references to the views of the pager layout: a ViewPager2 and a menu holder with
 * four image buttons, all under a LinearLayout root. Either inflate overload creates the view tree
 * and passes it to bind. bind looks up each of the six required children by id and builds an
 * instance only when all are present. Otherwise it throws a NullPointerException naming the first
 * missing id. Fields are set once in the private constructor and never change, so one instance
 * stays tied to one view tree.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cydato.sleeptalk.R;

public final class PagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonHistory;

  @NonNull
  public final ImageButton buttonRecord;

  @NonNull
  public final ImageButton buttonSettings;

  @NonNull
  public final ImageButton buttonTop;

  @NonNull
  public final LinearLayout menuHolder;

  @NonNull
  public final ViewPager2 pager;

  private PagerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonHistory,
      @NonNull ImageButton buttonRecord, @NonNull ImageButton buttonSettings,
      @NonNull ImageButton buttonTop, @NonNull LinearLayout menuHolder, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.buttonHistory = buttonHistory;
    this.buttonRecord = buttonRecord;
    this.buttonSettings = buttonSettings;
    this.buttonTop = buttonTop;
    this.menuHolder = menuHolder;
    this.pager = pager;
  }

  /**
   * Returns the view that was given to bind, which is the top of the bound tree; callers attach
   * this, not a child, to show the layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to turn the root's layout_ attributes into
   * LayoutParams, so whoever adds the returned root must supply them.
   */
  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to supply LayoutParams, and attaching is done separately below, so
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves this block with id still holding the lookup that failed. For example, if
    // buttonRecord is absent, the buttonHistory lookup passes, id is left at R.id.buttonRecord and
    // the message names that entry.
    missingId: {
      id = R.id.buttonHistory;
      ImageButton buttonHistory = rootView.findViewById(id);
      if (buttonHistory == null) {
        break missingId;
      }

      id = R.id.buttonRecord;
      ImageButton buttonRecord = rootView.findViewById(id);
      if (buttonRecord == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      ImageButton buttonSettings = rootView.findViewById(id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.buttonTop;
      ImageButton buttonTop = rootView.findViewById(id);
      if (buttonTop == null) {
        break missingId;
      }

      id = R.id.menuHolder;
      LinearLayout menuHolder = rootView.findViewById(id);
      if (menuHolder == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type throws
      // ClassCastException even when every child is found.
      return new PagerBinding((LinearLayout) rootView, buttonHistory, buttonRecord, buttonSettings,
          buttonTop, menuHolder, pager);
    }
    // getResourceName turns the int id into a package:type/entry string, so the message reads as a
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
