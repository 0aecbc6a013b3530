/*
 * Retrofit endpoints for authentication. Login posts credentials to "token" and may return a null
 * token. Registration and login both carry a No-Authentication header, but removeUser does not.
 */
package com.cydato.sleeptalk.data.remote.services

import com.cydato.sleeptalk.data.remote.dtos.CredentialsDto
import com.cydato.sleeptalk.data.remote.dtos.RegisterUserDto
import com.cydato.sleeptalk.data.remote.dtos.TokenDto

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthApiService {

    @Headers("No-Authentication: true")
    @POST("token")
    suspend fun login(@Body credentialsDto: CredentialsDto): TokenDto?

    @Headers("No-Authentication: true")
    @POST("users/register")
    suspend fun registerUser(@Body registerUserDto: RegisterUserDto?)

    @POST("users/remove")
    suspend fun removeUser()
}
