/*
 * Gives typed access to the views of the playback_fragment layout under a RelativeLayout root.
 * These include counters, icons and clickable ConstraintLayouts for misc, snore, speech and
 * spooky, plus a PlayerView, a RecyclerView list, header and empty-state texts, and a nested lock
 * view. inflate creates the tree and calls bind, which checks 29 child ids in a fixed order. If
 * one is absent, bind throws a NullPointerException naming the first such id. The lock view is the
 * one child not exposed directly: bind wraps it with LockViewBinding.bind, so callers reach its
 * inner views through that binding.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.ui.fragments.player.PlayerView;

public final class PlaybackFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The amount, btn and img fields come in sets of four named misc, snore, speech and spooky.
   * Divider fields exist only for the last three, so code that walks the categories must skip misc
   * when touching dividers.
   */
  @NonNull
  public final TextView amountMisc;

  @NonNull
  public final TextView amountSnore;

  @NonNull
  public final TextView amountSpeech;

  @NonNull
  public final TextView amountSpooky;

  @NonNull
  public final FrameLayout annotationLayout;

  /**
   * This is the custom PlayerView from the player package, and bind looks it up under the id
   * audio_player, whose spelling differs from the field's.
   */
  @NonNull
  public final PlayerView audioPlayer;

  @NonNull
  public final AppCompatImageView back;

  /**
   * Like the four category btn fields, this is a ConstraintLayout container rather than a Button.
   */
  @NonNull
  public final ConstraintLayout btnAllInfo;

  @NonNull
  public final ConstraintLayout btnMisc;

  @NonNull
  public final ConstraintLayout btnSnore;

  @NonNull
  public final ConstraintLayout btnSpeech;

  @NonNull
  public final ConstraintLayout btnSpooky;

  @NonNull
  public final LinearLayout categorizeList;

  @NonNull
  public final AppCompatImageView delete;

  /**
   * Divider fields are typed as plain View, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View dividerSnore;

  @NonNull
  public final View dividerSpeech;

  @NonNull
  public final View dividerSpooky;

  @NonNull
  public final AppCompatTextView header;

  @NonNull
  public final ImageView horizontalLine;

  @NonNull
  public final AppCompatTextView hourAnnotation;

  @NonNull
  public final ImageView imgMisc;

  @NonNull
  public final ImageView imgSnore;

  @NonNull
  public final ImageView imgSpeech;

  @NonNull
  public final ImageView imgSpooky;

  @NonNull
  public final RecyclerView list;

  /**
   * Holds a LockViewBinding built in bind from the view with id lockImage, not the view itself.
   */
  @NonNull
  public final LockViewBinding lockImage;

  /**
   * The field is camel case while the layout id it comes from is no_recordings.
   */
  @NonNull
  public final AppCompatTextView noRecordings;

  @NonNull
  public final TextView txtNoCategories;

  @NonNull
  public final LinearLayout visualizerLayout;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * every argument for null.
   */
  private PlaybackFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView amountMisc,
      @NonNull TextView amountSnore, @NonNull TextView amountSpeech, @NonNull TextView amountSpooky,
      @NonNull FrameLayout annotationLayout, @NonNull PlayerView audioPlayer,
      @NonNull AppCompatImageView back, @NonNull ConstraintLayout btnAllInfo,
      @NonNull ConstraintLayout btnMisc, @NonNull ConstraintLayout btnSnore,
      @NonNull ConstraintLayout btnSpeech, @NonNull ConstraintLayout btnSpooky,
      @NonNull LinearLayout categorizeList, @NonNull AppCompatImageView delete,
      @NonNull View dividerSnore, @NonNull View dividerSpeech, @NonNull View dividerSpooky,
      @NonNull AppCompatTextView header, @NonNull ImageView horizontalLine,
      @NonNull AppCompatTextView hourAnnotation, @NonNull ImageView imgMisc,
      @NonNull ImageView imgSnore, @NonNull ImageView imgSpeech, @NonNull ImageView imgSpooky,
      @NonNull RecyclerView list, @NonNull LockViewBinding lockImage,
      @NonNull AppCompatTextView noRecordings, @NonNull TextView txtNoCategories,
      @NonNull LinearLayout visualizerLayout) {
    this.rootView = rootView;
    this.amountMisc = amountMisc;
    this.amountSnore = amountSnore;
    this.amountSpeech = amountSpeech;
    this.amountSpooky = amountSpooky;
    this.annotationLayout = annotationLayout;
    this.audioPlayer = audioPlayer;
    this.back = back;
    this.btnAllInfo = btnAllInfo;
    this.btnMisc = btnMisc;
    this.btnSnore = btnSnore;
    this.btnSpeech = btnSpeech;
    this.btnSpooky = btnSpooky;
    this.categorizeList = categorizeList;
    this.delete = delete;
    this.dividerSnore = dividerSnore;
    this.dividerSpeech = dividerSpeech;
    this.dividerSpooky = dividerSpooky;
    this.header = header;
    this.horizontalLine = horizontalLine;
    this.hourAnnotation = hourAnnotation;
    this.imgMisc = imgMisc;
    this.imgSnore = imgSnore;
    this.imgSpeech = imgSpeech;
    this.imgSpooky = imgSpooky;
    this.list = list;
    this.lockImage = lockImage;
    this.noRecordings = noRecordings;
    this.txtNoCategories = txtNoCategories;
    this.visualizerLayout = visualizerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved into LayoutParams; the caller
    // must provide them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attaching happens on the next lines, and that
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.playback_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the constructor and leaves id at the failed lookup. For example, if list is
    // missing, the 24 earlier lookups succeed, id was last set to R.id.list, and the message names
    // list.
    missingId: {
      // findViewById is generic, and assigning its result to a typed local casts it. A view with
      // the right id but another class therefore throws ClassCastException instead of taking the
      // missing-id path.
      id = R.id.amountMisc;
      TextView amountMisc = rootView.findViewById(id);
      if (amountMisc == null) {
        break missingId;
      }

      id = R.id.amountSnore;
      TextView amountSnore = rootView.findViewById(id);
      if (amountSnore == null) {
        break missingId;
      }

      id = R.id.amountSpeech;
      TextView amountSpeech = rootView.findViewById(id);
      if (amountSpeech == null) {
        break missingId;
      }

      id = R.id.amountSpooky;
      TextView amountSpooky = rootView.findViewById(id);
      if (amountSpooky == null) {
        break missingId;
      }

      id = R.id.annotationLayout;
      FrameLayout annotationLayout = rootView.findViewById(id);
      if (annotationLayout == null) {
        break missingId;
      }

      id = R.id.audio_player;
      PlayerView audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.back;
      AppCompatImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnAllInfo;
      ConstraintLayout btnAllInfo = rootView.findViewById(id);
      if (btnAllInfo == null) {
        break missingId;
      }

      id = R.id.btnMisc;
      ConstraintLayout btnMisc = rootView.findViewById(id);
      if (btnMisc == null) {
        break missingId;
      }

      id = R.id.btnSnore;
      ConstraintLayout btnSnore = rootView.findViewById(id);
      if (btnSnore == null) {
        break missingId;
      }

      id = R.id.btnSpeech;
      ConstraintLayout btnSpeech = rootView.findViewById(id);
      if (btnSpeech == null) {
        break missingId;
      }

      id = R.id.btnSpooky;
      ConstraintLayout btnSpooky = rootView.findViewById(id);
      if (btnSpooky == null) {
        break missingId;
      }

      id = R.id.categorizeList;
      LinearLayout categorizeList = rootView.findViewById(id);
      if (categorizeList == null) {
        break missingId;
      }

      id = R.id.delete;
      AppCompatImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.dividerSnore;
      View dividerSnore = rootView.findViewById(id);
      if (dividerSnore == null) {
        break missingId;
      }

      id = R.id.dividerSpeech;
      View dividerSpeech = rootView.findViewById(id);
      if (dividerSpeech == null) {
        break missingId;
      }

      id = R.id.dividerSpooky;
      View dividerSpooky = rootView.findViewById(id);
      if (dividerSpooky == null) {
        break missingId;
      }

      id = R.id.header;
      AppCompatTextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.horizontalLine;
      ImageView horizontalLine = rootView.findViewById(id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.hourAnnotation;
      AppCompatTextView hourAnnotation = rootView.findViewById(id);
      if (hourAnnotation == null) {
        break missingId;
      }

      id = R.id.imgMisc;
      ImageView imgMisc = rootView.findViewById(id);
      if (imgMisc == null) {
        break missingId;
      }

      id = R.id.imgSnore;
      ImageView imgSnore = rootView.findViewById(id);
      if (imgSnore == null) {
        break missingId;
      }

      id = R.id.imgSpeech;
      ImageView imgSpeech = rootView.findViewById(id);
      if (imgSpeech == null) {
        break missingId;
      }

      id = R.id.imgSpooky;
      ImageView imgSpooky = rootView.findViewById(id);
      if (imgSpooky == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.lockImage;
      // This lookup is typed as plain View because only the nested binding built from it is
      // stored.
      View lockImage = rootView.findViewById(id);
      if (lockImage == null) {
        break missingId;
      }
      // This call sits inside the labeled block, so if LockViewBinding.bind throws, its exception
      // leaves this method directly and the message below is never built.
      LockViewBinding binding_lockImage = LockViewBinding.bind(lockImage);

      id = R.id.no_recordings;
      AppCompatTextView noRecordings = rootView.findViewById(id);
      if (noRecordings == null) {
        break missingId;
      }

      id = R.id.txtNoCategories;
      TextView txtNoCategories = rootView.findViewById(id);
      if (txtNoCategories == null) {
        break missingId;
      }

      id = R.id.visualizerLayout;
      LinearLayout visualizerLayout = rootView.findViewById(id);
      if (visualizerLayout == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; the nested binding, not the raw lock view, is
      // passed in the lockImage position.
      return new PlaybackFragmentBinding((RelativeLayout) rootView, amountMisc, amountSnore,
          amountSpeech, amountSpooky, annotationLayout, audioPlayer, back, btnAllInfo, btnMisc,
          btnSnore, btnSpeech, btnSpooky, categorizeList, delete, dividerSnore, dividerSpeech,
          dividerSpooky, header, horizontalLine, hourAnnotation, imgMisc, imgSnore, imgSpeech,
          imgSpooky, list, binding_lockImage, noRecordings, txtNoCategories, visualizerLayout);
    }
    // getResourceName converts the last id tried into its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
