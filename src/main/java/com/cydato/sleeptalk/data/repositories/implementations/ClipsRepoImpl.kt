/*
 * Exposes clip operations by forwarding each one to the remote ClipsDataSource. Every method
 * follows the same path: it wraps its data-source call in safeApiCall on the injected dispatcher,
 * then turns that response into a RepositoryResult through handleApiResponse.
 */
package com.cydato.sleeptalk.data.repositories.implementations

import android.content.SharedPreferences
import com.cydato.sleeptalk.data.remote.datasource.abstractions.ClipsDataSource
import com.cydato.sleeptalk.data.repositories.RepositoryResult
import com.cydato.sleeptalk.data.repositories.abstractions.ClipsRepo
import com.cydato.sleeptalk.data.repositories.handleApiResponse
import com.cydato.sleeptalk.data.safeApiCall
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import javax.inject.Inject

class ClipsRepoImpl @Inject constructor(
    private val remoteDataSource: ClipsDataSource,
    private val sharedPreferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ClipsRepo {

    override suspend fun fetchMyClips(): RepositoryResult<*> {
        val response = safeApiCall(dispatcher) {
            remoteDataSource.fetchMyClips()
        }

        return handleApiResponse(response)
    }

    /**
     * The nullable countryCode and offset are handed to the data source unchanged, nulls included.
     */
    override suspend fun fetchTopList(
        order: String,
        time: String,
        countryCode: String?,
        offset: Int?
    ): RepositoryResult<*> {

        // Logs at debug level through Timber; a missing country code prints as "null".
        Timber.d("country code. $countryCode")
        val response = safeApiCall(dispatcher) {
            remoteDataSource.fetchTopList(order, time, countryCode, offset)
        }

        return handleApiResponse(response)
    }

    /**
     * Deletion goes through the same safeApiCall and handleApiResponse path as the fetch methods.
     */
    override suspend fun removeClipById(id: String): RepositoryResult<*> {
        val response = safeApiCall(dispatcher) {
            remoteDataSource.removeClipById(id)
        }

        return handleApiResponse(response)
    }

    override suspend fun voteForClipById(id: String): RepositoryResult<*> {
        val response = safeApiCall(dispatcher) {
            remoteDataSource.voteForClipById(id)
        }

        return handleApiResponse(response)
    }

}
