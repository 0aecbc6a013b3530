/*
 * Shows a full-screen screen without a title that holds one PlaybackFragment, built for the
 * directory passed under directoryKey. Volume keys control the music stream while it is in front,
 * and each resume reports the Playback screen to the application.
 */
package com.cydato.sleeptalk

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.cydato.sleeptalk.fragments.PlaybackFragment

class PlaybackActivity : FragmentActivity() {

    companion object {
        /**
         * Callers put the directory under this key when starting the activity.
         */
        val directoryKey: String
            get() = DIRECTORY
        private val DIRECTORY = "directory"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setContentView(R.layout.playback)

        // Prepare to take control of volume.
        volumeControlStream = android.media.AudioManager.STREAM_MUSIC

        // This is null when the extra is absent and is passed to the fragment unchanged.
        val directory = intent.getStringExtra(DIRECTORY)

        val fragment = PlaybackFragment.newInstance(directory)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.playback, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()

        (application as StrApplication).trackScreen("Playback")
    }

}
