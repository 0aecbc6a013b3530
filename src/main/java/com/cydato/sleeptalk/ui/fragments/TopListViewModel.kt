/*
 * Turns each value posted to configuration into a stream of top-list states by fetching clips from
 * the repository and mapping them to TopListEntry rows. Posting new arguments starts a fresh load,
 * and switchMap stops observing the previous one. lastItems is shared across loads, so a load with
 * a positive offset appends its page to the rows already shown. Voting runs separately and only
 * logs its outcome.
 */
package com.cydato.sleeptalk.ui.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.cydato.sleeptalk.backend.TopListEntry
import com.cydato.sleeptalk.data.models.Clip
import com.cydato.sleeptalk.data.repositories.RepositoryResult
import com.cydato.sleeptalk.data.repositories.abstractions.ClipsRepo
import com.cydato.sleeptalk.utils.dateConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class TopListViewModel @Inject constructor(private val clipsRepo: ClipsRepo) : ViewModel(){

    val locales: LiveData<List<Locale>> = liveData {
        emit(Locale.getAvailableLocales().toList())
    }

    val configuration = MutableLiveData<TopListArguments>()
    val offset = MutableLiveData<Int>()

    private var lastItems: List<TopListEntry> = listOf()

    val topListItems: LiveData<TopListItems> = configuration.switchMap { arguments ->
        liveData(viewModelScope.coroutineContext + Dispatchers.IO) { //LiveData will cancel our coroutines when its parent coroutine/job is canceled i.e when the viewModel is destroyed.
            // Each enum's name is lowercased before being passed, and the offset is forwarded
            // unchanged for paging.
            val result = clipsRepo.fetchTopList(arguments.order.name.lowercase(), arguments.timeFilter.name.lowercase(),  arguments.country, arguments.offset)
            // On failure nothing is emitted, so topListItems keeps whatever value it last held.
            if (result is RepositoryResult.Fail) {
                Timber.e("Error: ${result.code}")
            }
            if (result is RepositoryResult.Success) {
                Timber.d("success")

                val list = mutableListOf<TopListEntry>()

                // A positive offset means paging: the earlier rows are emitted first and the new
                // page is appended after them. An offset of 0 starts from an empty list in a
                // loading state. Both emits happen only after the fetch has already succeeded.
                if (arguments.offset > 0) {
                    list.addAll(lastItems)

                    emit(TopListItems(
                        lastItems,
                        isLoading = false,
                        isReset = true))
                } else {
                    emit(TopListItems(
                        emptyList(),
                        isLoading = true,
                        isReset = true))
                }

                // This assumes a successful result always carries a List<Clip>; any other payload
                // fails at the cast.
                @Suppress("UNCHECKED_CAST")
                val fetchedList = (result.value as List<Clip>).map { clip ->
                    TopListEntry (
                        clip.clipUrl,
                        clip.username,
                        clip.votes,
                        clip.length,
                        Locale(clip.countryCode),
                        clip.rating,
                        clip.date.dateConverter(),
                        clip.clipName,
                        clip.key
                    )
                }

                list.addAll(fetchedList)

                // Saved so that the next load with a positive offset can start from these rows.
                lastItems = list

                emit(
                    TopListItems(list,
                    isLoading = false,
                    isReset = false)
                )
            }
        }
    }


    fun voteForClipById(id: String) {
        // Runs in viewModelScope and updates no LiveData; the result is only logged.
        viewModelScope.launch {
            val result = clipsRepo.voteForClipById(id)

            if (result is RepositoryResult.Fail) {
                Timber.e("Failed to vote . ${result.code} ${result.errorMessage}")
            }

            if (result is RepositoryResult.Success) {
                Timber.d("Success")
            }
        }
    }


}
