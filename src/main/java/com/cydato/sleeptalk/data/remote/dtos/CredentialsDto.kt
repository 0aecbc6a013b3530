package com.cydato.sleeptalk.data.remote.dtos

import com.google.gson.annotations.SerializedName

/**
 * Request body for the token call.
 */
data class CredentialsDto(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String
)
