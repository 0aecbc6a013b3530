/*
 * Runs the screen shown before a recording starts. Tapping the mic image or its caption checks
 * RECORD_AUDIO, then WRITE_EXTERNAL_STORAGE, and requests whichever is missing first, one at a
 * time. Each granted result re-runs the check, so the two prompts come in sequence before
 * startRecording reaches the host. The host is held as the listener between onAttach and onDetach.
 * The screen also opens an info panel on demand and shows an update notice tied to a stored
 * version number.
 */
package com.cydato.sleeptalk.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.log.AppLogger
import com.cydato.sleeptalk.view.TextViewThin

/** Pre-Recorder screen
 * */
class PreRecorderFragment : Fragment(), FragmentTab {
    /**
     * This is non-null only while attached to a context that implements PreRecorderListener;
     * otherwise startRecording is skipped after the permission checks.
     */
    private var listener: PreRecorderListener? = null
    private lateinit var title: String
    private val tag: String =  this::class.java.simpleName

    /**  check permissions and start recoding session*/
    private fun startRecordingIfPermitted() {
        val ctx = context!!
        if (ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AppLogger.debug(
                tag,
                " checkSelfPermission"
            )
            AppLogger.debug(
                tag,
                " RECORD_AUDIO2"
            )
            // Request code 100 marks the audio request. The early return leaves the storage check
            // for the re-run from onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 100)
            return
        }

        val act = activity!!
        if (ContextCompat.checkSelfPermission(
                act,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AppLogger.debug(
                tag,
                " checkSelfPermission"
            )
            AppLogger.debug(
                tag,
                " WRITE_EXTERNAL_STORAGE2"
            )
            // Request code 101 marks the storage request; by this point audio is already granted.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 101)
            return
        }

        AppLogger.debug(
            tag,
            " onStartRecording"
        )
        // Example: with neither permission, the first tap requests audio. Granting it re-runs the
        // check and requests storage, and granting that re-runs it again and reaches here.
        listener?.startRecording()
    }

    /** detach listener on detach */
    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /** attach listener */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface is only logged, so the screen still shows but never starts
        // a recording.
        if (context is PreRecorderListener) {
            listener = context
        } else {
            AppLogger.debug(
                tag,
                "$context must implement OnPreRecorderListener"
            )
        }
    }

    /** retry starting the recording once a requested permission is granted */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray){
        // An interrupted request yields empty results and is ignored. Only the first result is
        // read, since each request asks for one permission. A denial does nothing until the user
        // taps again.
        if((requestCode == 100 || requestCode == 101) && grantResults.isNotEmpty()) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecordingIfPermitted()
            }
        }
    }

    companion object FACTORY {
        fun create(c: Context): PreRecorderFragment {
            val fragment = PreRecorderFragment()
            // As with HistoryFragment, title is set only when the fragment is built through
            // create.
            fragment.title = c.getString(R.string.record_tab_text)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.info(tag, "onCreateView()")
        var settings = Settings.getInstance(context)

        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.prerecorder_fragment, container, false)
        var micButton = view.findViewById<ImageView>(R.id.button)
        var pressTo =  view.findViewById<TextViewThin>(R.id.press_to)
        var instruction =  view.findViewById<RelativeLayout>(R.id.instruction)
        var updateInfo =  view.findViewById<RelativeLayout>(R.id.updateInfo)
        var showInfo =  view.findViewById<ImageButton>(R.id.showInfo)
        var closeButton =  view.findViewById<ImageButton>(R.id.closeButton)
        var updateCloseButton =  view.findViewById<ImageButton>(R.id.updateCloseButton)


        // A clickable overlay consumes touches, so taps on the open info panel do not reach the
        // mic button beneath it.
        instruction.isClickable = true
        micButton.setOnClickListener {
            startRecordingIfPermitted()
        }
        pressTo.setOnClickListener {
            startRecordingIfPermitted()
        }
        showInfo.setOnClickListener {
            instruction.visibility = View.VISIBLE
        }


        // The update notice is hidden when Settings reports version 30 or higher.
        if(settings.getVersion() >= 30) {
            updateInfo.visibility = View.GONE
        }


        closeButton.setOnClickListener {
            instruction.visibility = View.GONE
        }
        updateCloseButton.setOnClickListener {
            updateInfo.visibility = View.GONE
            // Closing the notice passes 30 to setDismissedVersion, besides hiding the notice for
            // this view.
            settings.setDismissedVersion(30)
        }
        return view
    }
}
