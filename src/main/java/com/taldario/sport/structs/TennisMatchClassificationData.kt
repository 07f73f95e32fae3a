/*
 * Holds one tennis classification row as serializable strings; every field defaults to empty, so
 * decoding succeeds when keys are absent.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class TennisMatchClassificationData(
    val position: String = "",
    val name: String = "",
    val country: String = "",
    val points: String = "",
    val tournaments: String = "",
    val image: String = "",
    val name2: String = "",
    val country2: String = "",
    val image2: String = ""
)
