/*
 * Wraps a list of FilterButton values, which defaults to empty when none are given.
 */
package com.taldario.sport.structs

data class FilterButtons(
    val data: List<FilterButton> = emptyList(),
)
