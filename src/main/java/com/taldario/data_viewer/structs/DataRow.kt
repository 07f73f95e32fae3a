/*
 * Serializable row record; every field is a string, and absent fields default to empty.
 */
package com.taldario.data_viewer.structs

import kotlinx.serialization.Serializable

@Serializable
data class DataRow(
    val format: String = "",
    val source: String = "",
    val title: String = "",
    val text: String = "",
    val detail: String = "",
    val image: String = "",
    val deepLinkType: String = "",
    val deepLink: String = "",
    val visible: String = "hidden",
)
