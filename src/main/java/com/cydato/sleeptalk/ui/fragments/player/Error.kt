/*
 * Kinds of failure StrMediaPlayer reports to the user as a dialog.
 */
package com.cydato.sleeptalk.ui.fragments.player

enum class Error {
    ERROR_PLAYBACK, ERROR_MUTE, ERROR_SD_CARD
}
