package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.ui.fragments.player.PlayerView;

/**
 * Binding class for favorite_fragment.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class FavoriteFragmentBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field for view with ID "audio_player" assigned in the layout.
   */
  @NonNull
  public final PlayerView audioPlayer;

  /**
   * Field for view with ID "favlist" assigned in the layout.
   */
  @NonNull
  public final LinearLayout favlist;

  /**
   * Field for view with ID "list" assigned in the layout.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Field for view with ID "no_favorites" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView noFavorites;

  /**
   * Private so that instances come only from bind, which has already checked each view for null
   * before passing it in.
   */
  private FavoriteFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayerView audioPlayer, @NonNull LinearLayout favlist, @NonNull RecyclerView list,
      @NonNull AppCompatTextView noFavorites) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.favlist = favlist;
    this.list = list;
    this.noFavorites = noFavorites;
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
  public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is left to
    // addView below, so the root handed to bind is always the inflated view and never the parent.
    View root = inflater.inflate(R.layout.favorite_fragment, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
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
  public static FavoriteFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order, so when several views are absent the message names only the
    // first of them in this order.
    missingId: {
      id = R.id.audio_player;
      // A view with this id but of another type fails with ClassCastException at this assignment,
      // not with the missing-view message.
      PlayerView audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.favlist;
      LinearLayout favlist = rootView.findViewById(id);
      if (favlist == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_favorites;
      AppCompatTextView noFavorites = rootView.findViewById(id);
      if (noFavorites == null) {
        break missingId;
      }

      // The root view must itself be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FavoriteFragmentBinding((RelativeLayout) rootView, audioPlayer, favlist, list,
          noFavorites);
    }
    // id still holds the id that was not found, and getResourceName turns it into its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
