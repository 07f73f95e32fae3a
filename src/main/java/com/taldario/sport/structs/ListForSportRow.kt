/*
 * Holds one serializable sport-listing row: flat event fields plus a nested list of
 * ListForSportEventData entries.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills missing keys with empty strings, zero or an
 * empty list instead of failing.
 */
@Serializable
data class ListForSportRow(
    val type: String = "",
    val typeSlug: String = "",
    val eventDay: Long = 0,
    val eventHash: String = "",
    val eventName: String = "",
    val eventCountry: String = "",
    val eventInfo: String = "",
    val eventLogo: String = "",
    val eventData: List<ListForSportEventData> = emptyList(),
)
