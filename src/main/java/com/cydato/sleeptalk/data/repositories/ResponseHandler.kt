/*
 * Converts an ApiResponse into a RepositoryResult, mapping a null success value and each error
 * variant to Fail.
 */
package com.cydato.sleeptalk.data.repositories

import com.cydato.sleeptalk.data.remote.ApiResponse

fun <T> handleApiResponse(apiResponse: ApiResponse<T?>): RepositoryResult<T> {
    var errorMessage: String? = null
    var code: Int? = null

    when (apiResponse) {
        is ApiResponse.Success -> {
            // A Success with a null value becomes Fail without a code, so a
            // RepositoryResult.Success never holds null.
            return if (apiResponse.value != null) {
                RepositoryResult.Success(apiResponse.value)
            } else {
                errorMessage = "Network data is null"
                RepositoryResult.Fail(code, errorMessage)
            }
        }
        is ApiResponse.GenericNetworkError -> {
            // Only GenericNetworkError supplies a code; NetworkError reaches the final return with
            // code still null.
            code = apiResponse.code
            errorMessage = apiResponse.errorMessage
        }
        is ApiResponse.NetworkError -> {
            errorMessage = "Unknown network error"
        }
    }
    return RepositoryResult.Fail(code, errorMessage)
}
