/*
 * Plain key and title pair; unlike the records above, not marked @Serializable.
 */
package com.taldario.calcio.structs

data class MenuOptions(
    val key: String = "",
    val title: String = ""
)
