/*
 * Holds one clip record that Gson reads from JSON, mapping the snake_case keys onto camelCase
 * properties.
 */
package com.cydato.sleeptalk.data.remote.dtos

import com.google.gson.annotations.SerializedName

/**
 * The fields without a SerializedName annotation bind by their exact property name.
 */
data class ClipDto(
    @SerializedName("clip_name") val clipName: String,
    @SerializedName("clip_url") val clipUrl: String,
    @SerializedName("country_code") val countryCode: String,
    val date: String,
    val email: String,
    val key: String,
    val length: Int,
    val rating: Double,
    val thumbs: Int,
    val username: String,
    val votes: Int
)
