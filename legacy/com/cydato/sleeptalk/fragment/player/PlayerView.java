/*
 * Inflates the audio_player layout into this LinearLayout and keeps typed references to its two
 * text views and eleven image buttons, so other code can set the clip text and time and attach
 * behaviour to the controls without looking up ids again. Every reference is resolved once in the
 * constructor and stored in a final field, and each getter just returns that field. The view sets
 * no listeners, text or visibility itself, so all player behaviour belongs to whoever holds it.
 */
package com.cydato.sleeptalk.fragment.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydato.sleeptalk.R;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerView extends LinearLayout {
    /**
     * These fields are final, so the set of controls is fixed once construction succeeds and
     * cannot be swapped later.
     */
    private final TextView playerText;
    private final TextView playerTime;
    private final ImageButton deleteButton;
    private final ImageButton editButton;
    private final ImageButton shareButton;
    private final ImageButton prevButton;
    private final ImageButton pauseButton;
    private final ImageButton playButton;
    private final ImageButton nextButton;
    private final ImageButton favoriteButton;
    private final ImageButton reportButton;
    private final ImageButton likeButton;
    private final ImageButton spacerButton;

    /**
     * This is the only constructor and it rejects a null attrs, so the view is created by XML
     * inflation or with explicit attributes; the checks throw at once on a null context or attrs.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        // The layout must be attached to this view first, because every lookup below searches this
        // view's children and would find nothing before inflation.
        inflate(context, R.layout.audio_player, this);

        // Each lookup follows the same pattern: a missing id gives null and the check throws with
        // the call text, and a view of another type makes the cast throw, so a layout change fails
        // here and not at first use.
        View findViewById = findViewById(R.id.clip_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.clip_text)");
        playerText = (TextView) findViewById;

        View findViewById2 = findViewById(R.id.clip_time);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.clip_time)");
        playerTime = (TextView) findViewById2;

        View findViewById3 = findViewById(R.id.player_delete);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.player_delete)");
        deleteButton = (ImageButton) findViewById3;

        View findViewById4 = findViewById(R.id.player_edit);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.player_edit)");
        editButton = (ImageButton) findViewById4;

        View findViewById5 = findViewById(R.id.player_share);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.player_share)");
        shareButton = (ImageButton) findViewById5;

        View findViewById6 = findViewById(R.id.player_previous);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.player_previous)");
        prevButton = (ImageButton) findViewById6;

        // Play and pause are separate buttons, and nothing here shows or hides either one, so
        // switching between them is left to the holder.
        View findViewById7 = findViewById(R.id.player_play);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.player_play)");
        playButton = (ImageButton) findViewById7;

        View findViewById8 = findViewById(R.id.player_pause);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.player_pause)");
        pauseButton = (ImageButton) findViewById8;

        View findViewById9 = findViewById(R.id.player_next);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(R.id.player_next)");
        nextButton = (ImageButton) findViewById9;

        View findViewById10 = findViewById(R.id.player_favorite);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(R.id.player_favorite)");
        favoriteButton = (ImageButton) findViewById10;

        View findViewById11 = findViewById(R.id.player_report);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(R.id.player_report)");
        reportButton = (ImageButton) findViewById11;

        View findViewById12 = findViewById(R.id.player_like);
        Intrinsics.checkNotNullExpressionValue(findViewById12, "findViewById(R.id.player_like)");
        likeButton = (ImageButton) findViewById12;

        // The spacer is still read as an ImageButton, so the layout must declare it with that type
        // or construction fails.
        View findViewById13 = findViewById(R.id.player_spacer);
        Intrinsics.checkNotNullExpressionValue(findViewById13, "findViewById(R.id.player_spacer)");
        spacerButton = (ImageButton) findViewById13;
    }

    /**
     * Every getter returns the same instance each time, so text or listeners set through it apply
     * directly to the displayed view.
     */
    public final TextView getPlayerText() {
        return playerText;
    }

    public final TextView getPlayerTime() {
        return playerTime;
    }

    public final ImageButton getDeleteButton() {
        return deleteButton;
    }

    public final ImageButton getEditButton() {
        return editButton;
    }

    public final ImageButton getShareButton() {
        return shareButton;
    }

    public final ImageButton getPrevButton() {
        return prevButton;
    }

    public final ImageButton getPauseButton() {
        return pauseButton;
    }

    public final ImageButton getPlayButton() {
        return playButton;
    }

    public final ImageButton getNextButton() {
        return nextButton;
    }

    public final ImageButton getFavoriteButton() {
        return favoriteButton;
    }

    public final ImageButton getReportButton() {
        return reportButton;
    }

    public final ImageButton getLikeButton() {
        return likeButton;
    }

    public final ImageButton getSpacerButton() {
        return spacerButton;
    }
}
