/*
 * Holds one TV listing entry as a mutable, serializable data record whose text fields default to
 * empty strings and whose progress counters default to zero.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, kotlinx.serialization can decode input that omits any
 * field.
 */
@Serializable
data class TvShowsListStruct(
    var id: String ="",
    var title: String = "",
    var description: String = "",
    var startAtReadable: String = "",
    var endAtReadable: String = "",
    var progressMax: Int = 0,
    var progressCurrent: Int = 0,
    var ch: String = "",
    var duration: String = "",
    var dataImage: String = "",
    var genre: String = "",
    var hour: String = "",
    var startAt: String = "",
    var chNumber: String = "",

)
