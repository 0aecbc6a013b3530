/*
 * Models a remote call's result as a value, an error with optional code and message, or a
 * detail-free network failure.
 */
package com.cydato.sleeptalk.data.remote

sealed class ApiResponse<out T> {
    data class Success<T>(val value: T) : ApiResponse<T>()
    /**
     * Typed as Nothing, so this error fits any ApiResponse<T>.
     */
    data class GenericNetworkError(val code: Int? = null, val errorMessage: String? = null) : ApiResponse<Nothing>()
    object NetworkError : ApiResponse<Nothing>()
}
