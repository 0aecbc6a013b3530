/*
 * Retrofit endpoints for clips: list the caller's own clips, fetch a paged top list, and vote for
 * or remove a clip by an id placed into the URL path.
 */
package com.cydato.sleeptalk.data.remote.services

import com.cydato.sleeptalk.data.remote.dtos.ClipDto
import com.cydato.sleeptalk.data.remote.dtos.VoteDto

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ClipsApiService {

    @GET("clips/me")
    suspend fun listMyClips(): List<ClipDto>

    /**
     * Retrofit leaves out any query parameter passed as null, so every filter here is optional.
     */
    @GET("clips/list")
    suspend fun listTopList(
        @Query("order")
        order: String?,
        @Query("time")
        time: String?,
        @Query("country_code")
        countryCode: String?,
        @Query("offset")
        offset: Int?
    ): List<ClipDto>

    @POST("clips/vote/{id}")
    suspend fun voteForClipById(@Path("id") id: String): VoteDto?

    @POST("clips/remove/{id}")
    suspend fun removeClipById(@Path("id") id: String)
}
