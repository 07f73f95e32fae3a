/*
 * Pairs a value string with its display title, both empty by default.
 */
package com.taldario.oggi_in_tv

data class MenuOptions (
    val value: String = "",
    val title: String = ""
)
