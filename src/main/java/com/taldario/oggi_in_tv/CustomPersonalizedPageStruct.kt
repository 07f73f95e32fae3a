/*
 * Models a kotlinx-serialization payload holding an optional list of entries, plus currentLikes
 * and noImage, which have no defaults and so must be present to decode.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class CustomPersonalizedPageStruct(
    val next: List<Data>? = emptyList(),
    val currentLikes: Int,
    val noImage: String
) {
    /**
     * Every field has a default (an empty string or zero), so an entry with missing keys still
     * decodes.
     */
    @Serializable
    data class Data(
        val id: String = "",
        val title: String = "",
        val genre: String = "",
        val ch: String = "",
        val image: String = "",
        val startAt: Long = 0,
        val endAt: Long = 0,
        val hour: String = "",
        val chNumber: String = ""
    )
}
