/*
 * Holds a single detail string, read from a field of the same name.
 */
package com.cydato.sleeptalk.data.remote.dtos

data class DetailedError(
    val detail: String
)
