package com.taldario.sport.structs

/**
 * Data class representing a filter button.
 * @property title The display title of the button.
 * @property rif The reference of the filter.
 */
data class FilterButton(val title: String, val rif: String)
