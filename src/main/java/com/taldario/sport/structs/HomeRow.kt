/*
 * Serializable row of four strings, each decoding as empty when its field is absent.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class HomeRow(
    val rif: String = "",
    val title: String = "",
    val image: String = "",
    val source: String = "",
)
