/*
 * Declares suspending remote calls on clips: the user's own clips, a filtered top list, deletion
 * and voting.
 */
package com.cydato.sleeptalk.data.remote.datasource.abstractions

import com.cydato.sleeptalk.data.models.Clip
import com.cydato.sleeptalk.data.models.Vote

interface ClipsDataSource {
    suspend fun fetchMyClips(): List<Clip>
    /**
     * countryCode and offset default to null, so callers can pass only order and time.
     */
    suspend fun fetchTopList(order: String?, time: String?, countryCode: String? = null, offset: Int? = null): List<Clip>
    suspend fun removeClipById(id: String): Unit
    suspend fun voteForClipById(id: String): Vote
}
