/*
 * Declares suspending remote authentication calls: login returning a nullable AccessToken, user
 * registration and user removal.
 */
package com.cydato.sleeptalk.data.remote.datasource.abstractions

import com.cydato.sleeptalk.data.models.AccessToken

interface AuthDataSource {
    suspend fun login(username: String, password: String): AccessToken?
    suspend fun registerUser(username: String, password: String, email: String?, countryCode: String)
    suspend fun removeUser()
}
