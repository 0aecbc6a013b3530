/*
 * The host implements this to start recording once permissions are held.
 */
package com.cydato.sleeptalk.ui.fragments

interface PreRecorderFragmentListener {
    fun onStartRecording()
}
