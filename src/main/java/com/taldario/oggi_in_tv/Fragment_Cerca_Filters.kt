/*
 * Immutable pair of strings, a title and a rif, compared by value.
 */
package com.taldario.oggi_in_tv

data class Fragment_Cerca_Filters(
    val title: String,
    val rif: String
)
