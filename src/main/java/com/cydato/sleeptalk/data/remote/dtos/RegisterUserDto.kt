/*
 * Bundles the registration fields; email may be null, and countryCode is serialized under the key
 * country_code.
 */
package com.cydato.sleeptalk.data.remote.dtos

import com.google.gson.annotations.SerializedName

data class RegisterUserDto(
    val username: String,
    val password: String,
    val email: String?,
    @SerializedName("country_code") val countryCode: String
)
