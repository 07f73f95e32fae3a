/*
 * Serializable record of a title, image and link, where any field missing from the input decodes
 * as an empty string.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class TennisHomeItem(
    val title: String = "",
    val image: String = "",
    val link: String = ""
)
