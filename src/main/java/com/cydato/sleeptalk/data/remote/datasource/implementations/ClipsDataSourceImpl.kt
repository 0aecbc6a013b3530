/*
 * Implements ClipsDataSource on top of ClipsApiService, copying each response field by field into
 * the app's Clip and Vote models. A null response never reaches callers: list calls fall back to
 * an empty list, and voting falls back to a Vote of empty strings. fetchTopList also turns an
 * empty country code into a null filter before calling the service.
 */
package com.cydato.sleeptalk.data.remote.datasource.implementations

import com.cydato.sleeptalk.data.models.Clip
import com.cydato.sleeptalk.data.models.Vote
import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource
import com.cydato.sleeptalk.data.remote.services.ClipsApiService
import timber.log.Timber
import javax.inject.Inject

class ClipsDataSourceImpl @Inject constructor(private val clipsApiService: ClipsApiService) :
    ClipsDataSource {

    override suspend fun voteForClipById(id: String): Vote {
        // Copies rating, thumbs and votes from the response; a null response skips the let block
        // and falls through to the fallback Vote.
        clipsApiService.voteForClipById(id)?.let {
            return Vote(
                rating = it.rating,
                thumbs = it.thumbs,
                votes = it.votes
            )
        }
        return Vote("", "", "")
    }

    /**
     * Passes straight through, so any exception from the service reaches the caller.
     */
    override suspend fun removeClipById(id: String) = clipsApiService.removeClipById(id)

    override suspend fun fetchMyClips(): List<Clip> {
        // A null list from the service becomes an empty list through the elvis operator, so
        // callers need no null check.
        return clipsApiService.listMyClips()?.let {
            it.map { clip ->
                Clip(
                    clipName = clip.clipName,
                    clipUrl = clip.clipUrl,
                    countryCode = clip.countryCode,
                    date = clip.date,
                    email = clip.email,
                    key = clip.key,
                    length = clip.length,
                    rating = clip.rating,
                    thumbs = clip.thumbs,
                    username = clip.username,
                    votes = clip.votes
                )
            }
        } ?: emptyList()
    }

    override suspend fun fetchTopList(
        order: String?,
        time: String?,
        countryCode: String?,
        offset: Int?
    ): List<Clip> {
        Timber.d("county: $countryCode")
        // An empty country code means no country filter
        val countryFilter = if (countryCode.isNullOrEmpty()) null else countryCode
        // For example, a countryCode of "" is sent as null and "US" is sent as "US"; a null
        // response falls through to the empty list at the end.
        clipsApiService.listTopList(order, time, countryFilter, offset)?.let {

            return it.map { clip ->
                Clip(
                    clipName = clip.clipName,
                    clipUrl = clip.clipUrl,
                    countryCode = clip.countryCode,
                    date = clip.date,
                    email = clip.email,
                    key = clip.key,
                    length = clip.length,
                    rating = clip.rating,
                    thumbs = clip.thumbs,
                    username = clip.username,
                    votes = clip.votes
                )
            }
        }
        return emptyList()
    }
}
