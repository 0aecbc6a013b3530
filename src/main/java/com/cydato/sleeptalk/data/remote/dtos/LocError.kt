/*
 * Pairs a msg string with an integer code as one immutable value.
 */
package com.cydato.sleeptalk.data.remote.dtos

data class LocError(val msg: String,
                    val code: Int)
