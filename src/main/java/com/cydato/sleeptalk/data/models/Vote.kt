/*
 * Holds rating, thumbs and vote values as strings, unlike Clip's numeric fields.
 */
package com.cydato.sleeptalk.data.models

data class Vote(
    val rating: String,
    val thumbs: String,
    val votes: String
)
