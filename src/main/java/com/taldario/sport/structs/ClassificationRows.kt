package com.taldario.sport.structs

import kotlinx.serialization.Serializable

/**
 * Represents a single row in the classification table.
 * Every field defaults to an empty string when missing.
 */
@Serializable
data class ClassificationRows (
    val view: String = "",
    val type: String = "",
    val rank: String = "",
    val title: String = "",
    val team: String = "",
    val points: String = "",
    val country: String = "",
    val countryLogo: String = ""
)
