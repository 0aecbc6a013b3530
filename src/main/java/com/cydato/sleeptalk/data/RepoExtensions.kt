package com.cydato.sleeptalk.data

import com.google.gson.Gson
import com.cydato.sleeptalk.data.remote.ApiResponse
import com.cydato.sleeptalk.data.remote.dtos.DetailedError
import com.cydato.sleeptalk.data.remote.dtos.LocError
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import timber.log.Timber

/**
 * In milliseconds: each wrapped call gets 20 seconds before it is reported as a 408 result.
 */
const val NETWORK_TIMEOUT = 20000L

/**
 * This extension function does these things:
 *  1) Wraps the given suspending api (retrofit) call and executes it on the specified
 *  dispatcher.
 *  2) This is a higher order function. It delegates the actual API call to the "call" parameter
 *  which is basically a lambda function.
 *  3) It wraps the retrofit API call in a timeout block. Note: The actual exception for retrofit
 *  call timeouts (i.e. extensions of SocketTimeoutException and InterruptedIOException) is different.
 *  4) The try-catch block below handles retrofit exceptions like HttpException (for non-2xx
 *  responses), IOExceptions (for connection errors) etc.
 *  5) The convertErrorBody() function extracts the error message from the error body of an
 *  HttpException and wraps it in an ApiResponse.GenericNetworkError.
 *
 *  Usage:
 *  suspend fun fetchTrueWallIds(uuid: String) : ApiResponse<AllTrueWallMapping> {
 *      return safeApiCall(Dispatchers.IO) {
 *          {your retrofit api call goes here..}
 *      }
 *  }
 */
suspend fun <T> safeApiCall(dispatcher: CoroutineDispatcher, call: suspend () -> T): ApiResponse<T> {
    return withContext(dispatcher) {
        try {
            // The timeout starts only after the switch to the dispatcher, so time spent waiting
            // for that dispatcher is not counted.
            withTimeout(NETWORK_TIMEOUT) {
                ApiResponse.Success(call())
            }
        } catch (throwable: Throwable) {
            Timber.e("BackendError in safe api call: $throwable")
            // Every caught failure is returned as an ApiResponse value instead of being rethrown;
            // types not matched below get code -1.
            when (throwable) {
                is TimeoutCancellationException -> {
                    Timber.e("Time out")
                    // 408 is reported as if the server had answered Request Timeout, although no
                    // response arrived.
                    ApiResponse.GenericNetworkError(408, "Network timeout")
                }
                is IOException -> {
                    Timber.e("IO Exception")
                    ApiResponse.NetworkError
                }
                is HttpException -> {
                    Timber.e("HttpException")
                    // HttpException covers non-2xx responses and is not an IOException, so those
                    // responses reach this branch rather than the one above.
                    val code = throwable.code()
                    val errorResponse = convertErrorBody(throwable)
                    Timber.d("error response: $errorResponse and code: $code")
                    ApiResponse.GenericNetworkError(code, errorResponse)
                }
                else -> {
                    ApiResponse.GenericNetworkError(-1, "Unknown network error")
                }
            }
        }
    }
}

/**
 * Tries the DetailedError shape first, then LocError, and returns "Unknown error" when neither
 * parse yields a message.
 */
private fun convertErrorBody(throwable: HttpException): String {
    // The body can be read only once, so both attempts parse this copy of it.
    var body: String? = null
    return try {
        val gson = Gson()

        // Try first format
        body = throwable.response()?.errorBody()?.string()
        val detailedError = gson.fromJson(body, DetailedError::class.java)
        // With a null body, Gson's fromJson returns null, so this access throws and control falls
        // to the LocError attempt.
        detailedError.detail
    } catch (exception: Exception) {
        try {
            val gson = Gson()
            val locError = gson.fromJson(body, LocError::class.java)
            locError.msg
        } catch (e: Exception) {
            "Unknown error"
        }
    }
}
