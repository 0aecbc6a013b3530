/*
 * Exposes the alarm list from the shared AlarmRepository as LiveData and writes changed alarms
 * back through it on an IO coroutine.
 */
package com.cydato.sleeptalk.ui.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.cydato.sleeptalk.data.local.entities.AlarmEntity
import com.cydato.sleeptalk.data.repositories.implementations.AlarmRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlarmViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: AlarmRepository = AlarmRepository.getInstance(application)
    val alarmsLiveData: LiveData<List<AlarmEntity>> = repository.alarmsLiveData

    /**
     * Returns the Job so callers can wait on or cancel the write; the scope is cancelled when the
     * view model is cleared.
     */
    fun update(alarm: AlarmEntity): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.update(alarm)
    }
}
