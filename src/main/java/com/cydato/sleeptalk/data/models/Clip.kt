/*
 * Holds one clip's metadata: name, URL, uploader details, length, and its rating, thumbs and vote
 * counts.
 */
package com.cydato.sleeptalk.data.models

data class Clip(
    val clipName: String,
    val clipUrl: String,
    val countryCode: String,
    val date: String,
    val email: String,
    val key: String,
    val length: Int,
    val rating: Double,
    val thumbs: Int,
    val username: String,
    val votes: Int
)
