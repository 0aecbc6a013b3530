package com.cydato.sleeptalk.data.repositories.abstractions

import com.cydato.sleeptalk.data.repositories.RepositoryResult

/**
 * The results are star-projected, so callers must check for Success or Fail before using a value.
 */
interface AuthRepo {
    /**
     * Logs in with the given credentials and returns the result of the attempt.
     */
    suspend fun login(username: String? = null, password: String? = null): RepositoryResult<*>

    /**
     * Registers a new user and returns the result of the attempt.
     **/
    suspend fun createUser(
        username: String? = null,
        password: String? = null,
        email: String? = null,
        countryCode: String? = null
    ): RepositoryResult<*>

    /**
     * Returns the token of the current user if it exist. Else it returns null
     */
    fun getCurrentToken(): String?

    /**
     * Removes the user from the server.
     */
    suspend fun removeUser(): RepositoryResult<*>
}
