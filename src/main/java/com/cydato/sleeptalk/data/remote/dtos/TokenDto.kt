/*
 * Holds token fields whose snake_case JSON keys Gson maps onto camelCase properties; expiresIn is
 * an Int.
 */
package com.cydato.sleeptalk.data.remote.dtos

import com.google.gson.annotations.SerializedName

data class TokenDto(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("expires_in") val expiresIn: Int
)
