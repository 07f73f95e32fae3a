/*
 * Serializable wrapper around a list of rows; a missing list decodes as empty.
 */
package com.taldario.data_viewer.structs

import kotlinx.serialization.Serializable

@Serializable
data class DataContainer(
    val data: List<DataRow> = emptyList()
)
