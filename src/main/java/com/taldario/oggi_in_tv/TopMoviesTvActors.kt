/*
 * Serializable holder of three mutable text fields; each may be omitted when decoding.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvActors(
    var name:String="",
    var alias:String="",
    var image:String=""
)
