package com.taldario.sport.structs

import kotlinx.serialization.Serializable

/**
 * Container for a list of classification rows.
 * @property data List of [ClassificationRows].
 */
@Serializable
data class ClassificationContainer(
    val data: List<ClassificationRows> = listOf()
)
