package com.cydato.sleeptalk.data

import android.content.SharedPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Request header that marks a call made without a token; it is removed before the request is sent.
 */
private const val NO_AUTHENTICATION = "No-Authentication"

/**
 * Adds "Authorization: <token-type> <token>" from the token the auth repository stored, with
 * Bearer when no type is stored. Requests marked No-Authentication, and all requests before a
 * login, go out without it.
 */
class AccessTokenInterceptor(private val sharedPreferences: SharedPreferences) : Interceptor {

    /**
     * The preferences are read on every request, so a token stored at login applies from the next
     * call onward.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The marker header is removed so it never reaches the server, and no Authorization header
        // is added.
        if (request.header(NO_AUTHENTICATION) != null) {
            return chain.proceed(request.newBuilder().removeHeader(NO_AUTHENTICATION).build())
        }

        // With no stored token, the request is sent unchanged.
        val token = sharedPreferences.getString("token", null) ?: return chain.proceed(request)
        // A missing or empty type falls back to Bearer. For example, token "abc" with no type
        // gives "Authorization: Bearer abc". The header call replaces any Authorization header the
        // request already carries.
        val tokenType = sharedPreferences.getString("token-type", null)?.takeIf { it.isNotEmpty() } ?: "Bearer"

        return chain.proceed(
            request.newBuilder()
                .header("Authorization", "$tokenType $token")
                .build()
        )
    }
}
