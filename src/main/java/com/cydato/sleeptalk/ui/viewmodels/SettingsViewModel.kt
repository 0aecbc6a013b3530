/*
 * Reports whether any recorded sessions exist by loading them from the HistoryRepository in a
 * coroutine and posting the answer to hasNights.
 */
package com.cydato.sleeptalk.ui.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cydato.sleeptalk.data.repositories.implementations.HistoryRepository

import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: HistoryRepository = HistoryRepository.getInstance(application)

    /**
     * Starts false, so observers see no nights until a check has posted.
     */
    private val _hasNights = MutableLiveData(false)
    val hasNights: LiveData<Boolean> = _hasNights

    fun checkIfUserHasNights() {
        viewModelScope.launch {
            // The full session list is fetched only to test it for emptiness.
            _hasNights.postValue(repository.getAllSessions().isNotEmpty())
        }
    }
}
