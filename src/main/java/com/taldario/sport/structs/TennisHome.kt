/*
 * Serializable holder of three TennisHomeItem lists; each defaults to empty, so missing keys
 * decode as empty lists.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class TennisHome(
    val championships : List<TennisHomeItem> = emptyList(),
    val tournaments : List<TennisHomeItem> = emptyList(),
    val classification : List<TennisHomeItem> = emptyList(),
)
