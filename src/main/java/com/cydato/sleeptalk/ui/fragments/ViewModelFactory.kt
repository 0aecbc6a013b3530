/*
 * Gives ViewModelProvider a way to build PlaybackViewModel with the application and directory
 * passed in here; asking it for any other class throws IllegalArgumentException.
 */
package com.cydato.sleeptalk.ui.fragments

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(val application: Application, val directory: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PlaybackViewModel::class.java)) {
            return PlaybackViewModel(application, directory) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
