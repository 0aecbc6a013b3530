/*
 * Repository contract for clips that follows ClipsApiService. Each call returns a RepositoryResult
 * whose value type the star projection leaves open.
 */
package com.cydato.sleeptalk.data.repositories.abstractions

import com.cydato.sleeptalk.data.repositories.RepositoryResult

interface ClipsRepo {

    suspend fun fetchMyClips(): RepositoryResult<*>
    suspend fun fetchTopList(
        order: String,
        time: String,
        countryCode: String? = null,
        offset: Int? = null
    ): RepositoryResult<*>

    suspend fun voteForClipById(id: String): RepositoryResult<*>
    suspend fun removeClipById(id: String): RepositoryResult<*>
}
