/*
 * Repository outcome: Success wraps a value, and Fail carries an optional code and message.
 */
package com.cydato.sleeptalk.data.repositories

sealed class RepositoryResult<out T> {
    data class Success<T>(val value: T) : RepositoryResult<T>()
    data class Fail(val code: Int? = null, val errorMessage: String? = null) :
        RepositoryResult<Nothing>()
}
