/*
 * Compound view that inflates the audio_player layout into itself and exposes the player's child
 * views as properties for StrMediaPlayer to drive. The action buttons (delete, edit, share,
 * favorite, report, like, spacer) are public so that callers can attach their own handlers. The
 * transport buttons, text fields and seek bar are internal and are handled by StrMediaPlayer
 * itself. shouldResume is scratch state shared with StrMediaPlayer's seek-bar touch handling.
 */
package com.cydato.sleeptalk.ui.fragments.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cydato.sleeptalk.R
import com.masoudss.lib.WaveformSeekBar

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this
        // inflation has to stay above the findViewById properties; otherwise they would look up
        // views that do not exist yet.
        inflate(context, R.layout.audio_player, this);
    }

    internal val playerText: TextView = findViewById(R.id.clip_text)
    internal val playerTime: TextView = findViewById(R.id.clip_time)
    val deleteButton: ImageButton = findViewById(R.id.player_delete)
    val editButton: ImageButton = findViewById(R.id.player_edit)
    val shareButton: ImageButton = findViewById(R.id.player_share)
    internal val prevButton: ImageButton = findViewById(R.id.player_previous)
    internal val playButton: ImageButton = findViewById(R.id.player_play)
    internal val pauseButton: ImageButton = findViewById(R.id.player_pause)
    internal val nextButton: ImageButton = findViewById(R.id.player_next)
    val favoriteButton: ImageButton = findViewById(R.id.player_favorite)
    val reportButton: ImageButton = findViewById(R.id.player_report)
    val likeButton: ImageButton = findViewById(R.id.player_like)
    val spacerButton: ImageButton = findViewById(R.id.player_spacer)
    internal val seekBar: WaveformSeekBar = findViewById(R.id.waveformSeekBar)
    internal val seeker: ImageView = findViewById(R.id.seeker)
    internal val seekerContainer: View = findViewById(R.id.seekerContainer)
    /**
     * Set by StrMediaPlayer when a touch on the seek bar begins: true if audio was playing, so
     * playback restarts when the finger lifts.
     */
    var shouldResume = false
}
