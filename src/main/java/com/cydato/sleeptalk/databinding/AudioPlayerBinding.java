/*
 * Gives typed access to the views of the audio_player layout under a LinearLayout root. These are
 * the clip text and time labels, eleven image buttons for playback and clip actions, a seeker
 * image, its ConstraintLayout container and a WaveformSeekBar. inflate builds the tree and hands
 * it to bind, which looks up each view once and keeps it in a final field. A single absent view
 * makes bind throw, so a returned binding has no null fields.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;
import com.masoudss.lib.WaveformSeekBar;

public final class AudioPlayerBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView clipText;

  public final TextView clipTime;

  public final AppCompatImageButton playerDelete;

  public final AppCompatImageButton playerEdit;

  public final AppCompatImageButton playerFavorite;

  public final AppCompatImageButton playerLike;

  public final AppCompatImageButton playerNext;

  public final AppCompatImageButton playerPause;

  public final AppCompatImageButton playerPlay;

  public final AppCompatImageButton playerPrevious;

  public final AppCompatImageButton playerReport;

  public final AppCompatImageButton playerShare;

  public final AppCompatImageButton playerSpacer;

  public final ImageView seeker;

  public final ConstraintLayout seekerContainer;

  public final WaveformSeekBar waveformSeekBar;

  /**
   * Private, so the only way to obtain an instance is bind, called directly or through inflate.
   */
  private AudioPlayerBinding(LinearLayout rootView, TextView clipText,
      TextView clipTime, AppCompatImageButton playerDelete,
      AppCompatImageButton playerEdit, AppCompatImageButton playerFavorite,
      AppCompatImageButton playerLike, AppCompatImageButton playerNext,
      AppCompatImageButton playerPause, AppCompatImageButton playerPlay,
      AppCompatImageButton playerPrevious, AppCompatImageButton playerReport,
      AppCompatImageButton playerShare, AppCompatImageButton playerSpacer,
      ImageView seeker, ConstraintLayout seekerContainer,
      WaveformSeekBar waveformSeekBar) {
    this.rootView = rootView;
    this.clipText = clipText;
    this.clipTime = clipTime;
    this.playerDelete = playerDelete;
    this.playerEdit = playerEdit;
    this.playerFavorite = playerFavorite;
    this.playerLike = playerLike;
    this.playerNext = playerNext;
    this.playerPause = playerPause;
    this.playerPlay = playerPlay;
    this.playerPrevious = playerPrevious;
    this.playerReport = playerReport;
    this.playerShare = playerShare;
    this.playerSpacer = playerSpacer;
    this.seeker = seeker;
    this.seekerContainer = seekerContainer;
    this.waveformSeekBar = waveformSeekBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AudioPlayerBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the view is created detached and parent is never dereferenced
    // on this path.
    return inflate(inflater, null, false);
  }

  public static AudioPlayerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent. Attachment
    // is done by addView afterwards, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioPlayerBinding bind(View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. id always holds the ID of the view
    // being tried, so the message names that one. For example, if both player_play and seeker are
    // absent, the exception names player_play, since it is checked first and seeker is never
    // reached.
    missingId: {
      id = R.id.clip_text;
      TextView clipText = rootView.findViewById(id);
      if (clipText == null) {
        break missingId;
      }

      id = R.id.clip_time;
      TextView clipTime = rootView.findViewById(id);
      if (clipTime == null) {
        break missingId;
      }

      id = R.id.player_delete;
      AppCompatImageButton playerDelete = rootView.findViewById(id);
      if (playerDelete == null) {
        break missingId;
      }

      id = R.id.player_edit;
      AppCompatImageButton playerEdit = rootView.findViewById(id);
      if (playerEdit == null) {
        break missingId;
      }

      id = R.id.player_favorite;
      AppCompatImageButton playerFavorite = rootView.findViewById(id);
      if (playerFavorite == null) {
        break missingId;
      }

      id = R.id.player_like;
      AppCompatImageButton playerLike = rootView.findViewById(id);
      if (playerLike == null) {
        break missingId;
      }

      id = R.id.player_next;
      AppCompatImageButton playerNext = rootView.findViewById(id);
      if (playerNext == null) {
        break missingId;
      }

      id = R.id.player_pause;
      AppCompatImageButton playerPause = rootView.findViewById(id);
      if (playerPause == null) {
        break missingId;
      }

      id = R.id.player_play;
      AppCompatImageButton playerPlay = rootView.findViewById(id);
      if (playerPlay == null) {
        break missingId;
      }

      id = R.id.player_previous;
      AppCompatImageButton playerPrevious = rootView.findViewById(id);
      if (playerPrevious == null) {
        break missingId;
      }

      id = R.id.player_report;
      AppCompatImageButton playerReport = rootView.findViewById(id);
      if (playerReport == null) {
        break missingId;
      }

      id = R.id.player_share;
      AppCompatImageButton playerShare = rootView.findViewById(id);
      if (playerShare == null) {
        break missingId;
      }

      // player_spacer is looked up and checked like every other button, so removing it from the
      // layout makes bind throw.
      id = R.id.player_spacer;
      AppCompatImageButton playerSpacer = rootView.findViewById(id);
      if (playerSpacer == null) {
        break missingId;
      }

      id = R.id.seeker;
      ImageView seeker = rootView.findViewById(id);
      if (seeker == null) {
        break missingId;
      }

      id = R.id.seekerContainer;
      ConstraintLayout seekerContainer = rootView.findViewById(id);
      if (seekerContainer == null) {
        break missingId;
      }

      // WaveformSeekBar comes from the com.masoudss.lib library. findViewById returns the view
      // cast to the declared variable type, so a view of another class under this ID would fail
      // with a ClassCastException.
      id = R.id.waveformSeekBar;
      WaveformSeekBar waveformSeekBar = rootView.findViewById(id);
      if (waveformSeekBar == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout, matching the return type
      // of getRoot.
      return new AudioPlayerBinding((LinearLayout) rootView, clipText, clipTime, playerDelete,
          playerEdit, playerFavorite, playerLike, playerNext, playerPause, playerPlay,
          playerPrevious, playerReport, playerShare, playerSpacer, seeker, seekerContainer,
          waveformSeekBar);
    }
    // getResourceName converts the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
