/*
 * Serializable wrapper for a list of HomeRow entries; a missing data field decodes as an empty
 * list.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class HomeContainer(
    val data: List<HomeRow> = emptyList()
)
