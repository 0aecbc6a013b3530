/*
 * Binds the top list screen's layout to typed fields. inflate builds the view tree from
 * R.layout.top_list_fragment, then hands the root to bind. bind looks up each required child by id
 * and passes them all to the private constructor. Callers either inflate through this class or
 * pass an already inflated root to bind; either way every field points into that one tree, and
 * getRoot returns the RelativeLayout the tree starts at. A layout missing any required id makes
 * bind throw instead of returning a partly filled binding.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.ui.fragments.player.PlayerView;

public final class TopListFragmentBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's own PlayerView, so the layout must declare that class under audio_player;
   * any other view class there makes the assignment in bind fail with a ClassCastException.
   */
  @NonNull
  public final PlayerView audioPlayer;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView loadingText;

  @NonNull
  public final Spinner sortSpinner;

  @NonNull
  public final AppCompatTextView textView5;

  @NonNull
  public final Spinner timeSpinner;

  @NonNull
  public final LinearLayout toplistLayout;

  @NonNull
  public final RelativeLayout waitLayout;

  private TopListFragmentBinding(@NonNull RelativeLayout rootView, @NonNull PlayerView audioPlayer,
      @NonNull Spinner countrySpinner, @NonNull LinearLayout linearLayout,
      @NonNull RecyclerView list, @NonNull AppCompatTextView loadingText,
      @NonNull Spinner sortSpinner, @NonNull AppCompatTextView textView5,
      @NonNull Spinner timeSpinner, @NonNull LinearLayout toplistLayout,
      @NonNull RelativeLayout waitLayout) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.countrySpinner = countrySpinner;
    this.linearLayout = linearLayout;
    this.list = list;
    this.loadingText = loadingText;
    this.sortSpinner = sortSpinner;
    this.textView5 = textView5;
    this.timeSpinner = timeSpinner;
    this.toplistLayout = toplistLayout;
    this.waitLayout = waitLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is left detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the parent still supplies layout params, then adds the root by hand
    // only when asked; attachToParent true needs a non-null parent, or addView is called on null.
    View root = inflater.inflate(R.layout.top_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopListFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several ids are missing the exception names the
      // earliest, e.g. countrySpinner rather than list.
      id = R.id.audio_player;
      PlayerView audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.countrySpinner;
      Spinner countrySpinner = rootView.findViewById(id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_text;
      AppCompatTextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.sortSpinner;
      Spinner sortSpinner = rootView.findViewById(id);
      if (sortSpinner == null) {
        break missingId;
      }

      id = R.id.textView5;
      AppCompatTextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.timeSpinner;
      Spinner timeSpinner = rootView.findViewById(id);
      if (timeSpinner == null) {
        break missingId;
      }

      id = R.id.toplistLayout;
      LinearLayout toplistLayout = rootView.findViewById(id);
      if (toplistLayout == null) {
        break missingId;
      }

      id = R.id.wait_layout;
      RelativeLayout waitLayout = rootView.findViewById(id);
      if (waitLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the layout's root is not a RelativeLayout.
      return new TopListFragmentBinding((RelativeLayout) rootView, audioPlayer, countrySpinner,
          linearLayout, list, loadingText, sortSpinner, textView5, timeSpinner, toplistLayout,
          waitLayout);
    }
    // Turns the failing numeric id into its resource name, of the form package:id/entry, so a
    // missing list view is reported with id/list in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
