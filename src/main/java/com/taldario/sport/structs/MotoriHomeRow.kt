/*
 * Serializable row of four strings; any field missing from input gets its empty default.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class MotoriHomeRow(
    val rif: String = "",
    val title: String = "",
    val image: String = "",
    val source: String = ""
)
