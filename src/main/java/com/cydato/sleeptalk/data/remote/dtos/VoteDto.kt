/*
 * Keeps rating, thumbs and votes as strings, unlike the numeric fields of the same names in
 * ClipDto.
 */
package com.cydato.sleeptalk.data.remote.dtos

data class VoteDto(val rating: String, val thumbs: String, val votes: String)
