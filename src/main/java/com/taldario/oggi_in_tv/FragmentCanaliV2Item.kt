/*
 * Holds one channel entry as a serializable record whose fields all have defaults, so partial
 * input still decodes; parent and display fields stay mutable after creation.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * Because every property has an initial value, keys missing from the input take those values
 * instead of failing decoding.
 */
@Serializable
data class FragmentCanaliV2Item(
    val title: String = "",
    val number: String = "",
    val image: String = "",
    val type: String = "",
    var parent: String = "normal",
    var displayImgLight: String = "",
    var displayImgDark: String = "",
    var displayTitle: String = ""
) {
    // Serialized, but kept out of equals/hashCode/toString/copy
    var starred: Boolean = false
}
