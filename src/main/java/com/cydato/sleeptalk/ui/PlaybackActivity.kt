/*
 * Shows a full-screen playback screen that hosts a PlaybackFragment for the directory given in the
 * launching intent. It also reports the screen name to the application on every resume.
 */
package com.cydato.sleeptalk.ui

import android.media.AudioManager
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentTransaction

import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.ui.fragments.PlaybackFragment

import dagger.hilt.android.AndroidEntryPoint

import timber.log.Timber

@AndroidEntryPoint
class PlaybackActivity : Hilt_PlaybackActivity() {
    private val LOG_TAG = javaClass.simpleName
    public override fun onCreate(savedInstanceState:Bundle?)   {
        super.onCreate(savedInstanceState)

        // The no-title feature must be requested before setContentView below, or the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        setContentView(R.layout.playback);
        // Hardware volume keys adjust the music stream while this screen is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        val dir = getIntent().getStringExtra(DIRECTORY)

        // The !! throws if the launching intent lacks the DIRECTORY extra.
        val playbackFragment = PlaybackFragment.newInstance(dir!!)
        val transaction =  getSupportFragmentManager().beginTransaction()
        transaction.replace(R.id.playback,playbackFragment)
        transaction.setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commit()
    }
    override fun onResume() {
        super.onResume()
        (application as StrApplication).trackActivity("Playback")
    }

    override fun onDestroy() {
        Timber.d("onDestroy Playback activity")
        super.onDestroy()

    }

    companion object {
        /**
         * Intent extra key that callers set to the directory handed to the fragment.
         */
        val DIRECTORY = "directory"
    }
}
