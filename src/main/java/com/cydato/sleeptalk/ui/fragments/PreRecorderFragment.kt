/*
 * Shows the screen before recording starts, with a record button, an instruction panel and an
 * update banner. Tapping the button or its caption runs a chain of permission checks, and the
 * hosting activity is told to start recording only once every needed permission is held. Each
 * missing permission is requested on its own with a request code, and a granted result reruns the
 * chain from the top so the next missing one gets requested. The listener is taken from the host
 * in onAttach and cleared in onDetach. Dismissing the update banner is stored in Settings.
 */
package com.cydato.sleeptalk.ui.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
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
import com.cydato.sleeptalk.utils.MyLog

class PreRecorderFragment : Fragment() {
    private val LOG_TAG = javaClass.simpleName
    /**
     * Set to the host context in onAttach, and null before attach, after detach, or when the host
     * doesn't implement the interface.
     */
    private var mListener: PreRecorderFragmentListener? = null
    private var mTitle = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that doesn't implement the interface is only logged, which leaves the
            // listener null so later start requests reach no one.
            mListener = context as PreRecorderFragmentListener?
        } catch (e: ClassCastException) {
            MyLog.e(LOG_TAG, "$context must implement OnPreRecorderListener")
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is read because each request asks for a single permission. A
            // grant reruns the whole chain; for example, after notifications are granted on API 33
            // the audio check runs next. A denial ends the chain.
            100, 101, 102 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onStartRecording()
            }

            else -> {}
        }
    }

    private fun onStartRecording() {
        // The checks run in a fixed order: notifications (API 33 and up only), then audio, then
        // storage (below API 33 only). Each pass requests only the first missing permission.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                requireActivity(),
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            MyLog.e(LOG_TAG, " checkSelfPermission")
            MyLog.e(LOG_TAG, " POST NOTIFICATION")
            requestPermissions(
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                102
            )
        } else if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            MyLog.e(LOG_TAG, " checkSelfPermission")
            MyLog.e(LOG_TAG, " RECORD_AUDIO2")
            requestPermissions(
                arrayOf(android.Manifest.permission.RECORD_AUDIO),
                100
            )
        } else if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(
                requireActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            MyLog.e(LOG_TAG, " checkSelfPermission")
            MyLog.e(LOG_TAG, " WRITE_EXTERNAL_STORAGE2")
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                101
            )
        } else {
            MyLog.e(LOG_TAG, " onStartRecording")
            // Reached only when every applicable check passes, and it does nothing while the
            // listener is null.
            mListener?.onStartRecording()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MyLog.d(LOG_TAG, "onCreateView()")
        val settings = Settings.getInstance(context)
        val view = inflater.inflate(R.layout.prerecorder_fragment, container, false)
        val imgButton = view.findViewById<ImageView>(R.id.button)
        val pressTo = view.findViewById<View>(R.id.press_to)
        val instruction = view.findViewById<RelativeLayout>(R.id.instruction)
        val updateInfo = view.findViewById<RelativeLayout>(R.id.updateInfo)
        val showInfo = view.findViewById<ImageButton>(R.id.showInfo)
        val close = view.findViewById<ImageButton>(R.id.closeButton)
        val closeUpdateBtn = view.findViewById<ImageButton>(R.id.updateCloseButton)



        // A clickable overlay consumes the taps it receives, so views beneath it don't react while
        // it is shown.
        instruction.isClickable = true
        imgButton.setOnClickListener { onStartRecording() }
        pressTo.setOnClickListener { onStartRecording() }
        showInfo.setOnClickListener { instruction.visibility = View.VISIBLE }

        // The banner stays hidden once the stored opened version is 30 or more. Closing it stores
        // 30, so it also stays hidden on later views.
        if (settings.openedVersion >= 30) updateInfo.visibility = View.GONE
        close.setOnClickListener { instruction.visibility = View.GONE }

        closeUpdateBtn.setOnClickListener {
            updateInfo.visibility = View.GONE
            settings.setOpenedVersion(30)
        }

        return view
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }
}
