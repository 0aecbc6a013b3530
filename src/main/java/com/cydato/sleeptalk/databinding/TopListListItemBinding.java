/*
 * Binds one row of the top list to typed fields, using the same inflate-then-bind path. inflate
 * builds R.layout.top_list_list_item, and bind resolves every required child by id before the
 * private constructor stores them. The row layout carries both an item_clip container and an
 * item_loading_more container, so one binding class covers both row shapes, and this class does
 * not choose between them. Every lookup must succeed, or bind throws and no binding is made.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class TopListListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView author;

  @NonNull
  public final LinearLayout itemClip;

  @NonNull
  public final LinearLayout itemLoadingMore;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView number;

  /**
   * Separate from progressBar below: the two fields come from different ids, progress and
   * progressBar, and so refer to different views.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView time;

  @NonNull
  public final AppCompatTextView voteLabel;

  @NonNull
  public final AppCompatTextView votes;

  private TopListListItemBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView author,
      @NonNull LinearLayout itemClip, @NonNull LinearLayout itemLoadingMore,
      @NonNull AppCompatTextView name, @NonNull AppCompatTextView number,
      @NonNull ProgressBar progress, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView time, @NonNull AppCompatTextView voteLabel,
      @NonNull AppCompatTextView votes) {
    this.rootView = rootView;
    this.author = author;
    this.itemClip = itemClip;
    this.itemLoadingMore = itemLoadingMore;
    this.name = name;
    this.number = number;
    this.progress = progress;
    this.progressBar = progressBar;
    this.time = time;
    this.voteLabel = voteLabel;
    this.votes = votes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopListListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopListListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets it supply layout params while leaving
    // the adding to whoever owns the parent; pass attachToParent true only with a non-null parent.
    View root = inflater.inflate(R.layout.top_list_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopListListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id keeps the value of the lookup that failed and later ids are never tried, e.g. a missing
      // name view leaves id as R.id.name even if number is missing too.
      id = R.id.author;
      AppCompatTextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.item_clip;
      LinearLayout itemClip = rootView.findViewById(id);
      if (itemClip == null) {
        break missingId;
      }

      id = R.id.item_loading_more;
      LinearLayout itemLoadingMore = rootView.findViewById(id);
      if (itemLoadingMore == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      AppCompatTextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.time;
      AppCompatTextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.voteLabel;
      AppCompatTextView voteLabel = rootView.findViewById(id);
      if (voteLabel == null) {
        break missingId;
      }

      id = R.id.votes;
      AppCompatTextView votes = rootView.findViewById(id);
      if (votes == null) {
        break missingId;
      }

      // Throws ClassCastException if the row layout's root is not a RelativeLayout.
      return new TopListListItemBinding((RelativeLayout) rootView, author, itemClip,
          itemLoadingMore, name, number, progress, progressBar, time, voteLabel, votes);
    }
    // The message carries the resource name of that single failing id, not a list of every missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
