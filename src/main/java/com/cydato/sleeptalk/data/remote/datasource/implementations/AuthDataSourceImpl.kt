/*
 * Implements AuthDataSource on top of AuthApiService: each call wraps its arguments in a request
 * DTO and forwards it. For login, the response is mapped into the app's AccessToken model.
 */
package com.cydato.sleeptalk.data.remote.datasource.implementations

import com.cydato.sleeptalk.data.models.AccessToken
import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource
import com.cydato.sleeptalk.data.remote.dtos.CredentialsDto
import com.cydato.sleeptalk.data.remote.dtos.RegisterUserDto
import com.cydato.sleeptalk.data.remote.services.AuthApiService
import com.cydato.sleeptalk.utils.convertExpireTimeToMillis
import javax.inject.Inject

class AuthDataSourceImpl @Inject constructor(private val authApiService: AuthApiService) :
    AuthDataSource {

    /**
     * Returns null when the service gives no response; otherwise copies the token and its type and
     * converts expiresIn with convertExpireTimeToMillis.
     */
    override suspend fun login(username: String, password: String): AccessToken? {
        authApiService.login(CredentialsDto(username, password))?.let {
            return AccessToken(
                it.accessToken,
                it.tokenType,
                convertExpireTimeToMillis(it.expiresIn)
            )
        }
        return null
    }

    override suspend fun registerUser(
        username: String,
        password: String,
        email: String?,
        countryCode: String
    ) {
        authApiService.registerUser(
            RegisterUserDto(
                username,
                password,
                email,
                countryCode
            )
        )
    }

    /**
     * Delegates directly, so the service's result and any exception reach the caller unchanged.
     */
    override suspend fun removeUser() = authApiService.removeUser()
}
