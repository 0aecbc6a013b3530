/*
 * Holds an access token, its type and its expiry time.
 */
package com.cydato.sleeptalk.data.models

data class AccessToken (
    val accessToken: String,
    val tokenType: String,
    val expiresIn: Long
) {
    fun isExpired(): Boolean {
        // Treats expiresIn as an absolute epoch-millisecond time, not a lifetime.
        return System.currentTimeMillis() > expiresIn
    }
}
