/*
 * Gives typed access to the views of the archive_fragment layout, whose root is a LinearLayout.
 * inflate creates the view tree and passes it to bind, which finds each required child by ID once
 * and keeps it in a final field. A missing child makes bind throw instead of returning a partial
 * binding.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cydato.sleeptalk.R;

public final class ArchiveFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatImageView imgStar;

  public final ViewPager2 pagerArchive;

  public final LinearLayout tabFavorites;

  public final LinearLayout tabNights;

  public final AppCompatTextView txtFavorites;

  private ArchiveFragmentBinding(LinearLayout rootView,
      AppCompatImageView imgStar, ViewPager2 pagerArchive,
      LinearLayout tabFavorites, LinearLayout tabNights,
      AppCompatTextView txtFavorites) {
    this.rootView = rootView;
    this.imgStar = imgStar;
    this.pagerArchive = pagerArchive;
    this.tabFavorites = tabFavorites;
    this.tabNights = tabNights;
    this.txtFavorites = txtFavorites;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ArchiveFragmentBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the new view stays detached; parent is only touched when
    // attachToParent is true.
    return inflate(inflater, null, false);
  }

  public static ArchiveFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout's own root, which bind needs.
    // Attaching is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.archive_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArchiveFragmentBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path. id is assigned
    // before every lookup, so that path reports the view that was absent.
    missingId: {
      id = R.id.imgStar;
      AppCompatImageView imgStar = rootView.findViewById(id);
      if (imgStar == null) {
        break missingId;
      }

      id = R.id.pagerArchive;
      ViewPager2 pagerArchive = rootView.findViewById(id);
      if (pagerArchive == null) {
        break missingId;
      }

      id = R.id.tabFavorites;
      LinearLayout tabFavorites = rootView.findViewById(id);
      if (tabFavorites == null) {
        break missingId;
      }

      id = R.id.tabNights;
      LinearLayout tabNights = rootView.findViewById(id);
      if (tabNights == null) {
        break missingId;
      }

      id = R.id.txtFavorites;
      AppCompatTextView txtFavorites = rootView.findViewById(id);
      if (txtFavorites == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ArchiveFragmentBinding((LinearLayout) rootView, imgStar, pagerArchive,
          tabFavorites, tabNights, txtFavorites);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
