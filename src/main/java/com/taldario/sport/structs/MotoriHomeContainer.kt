/*
 * Serializable wrapper for a list of rows; an absent data field decodes as an empty list.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class MotoriHomeContainer(
    val data: List<com.taldario.sport.structs.MotoriHomeRow> = listOf()
)
