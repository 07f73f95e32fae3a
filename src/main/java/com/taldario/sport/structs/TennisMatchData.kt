/*
 * Holds one tennis match as a serializable record: each side has a second participant slot with
 * its own flag fields, alongside score, stage and time values.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that omits any key:
 * eventTimestamp falls back to 0 and each text field to an empty string.
 */
@Serializable
data class TennisMatchData (
    val viewType: String = "",
    val viewData: String = "",
    val matchId: String = "",
    val eventTime: String = "",
    val partecipantHome: String = "",
    val partecipantHome2: String = "",
    val partecipantAway: String = "",
    val partecipantAway2: String = "",
    val flagHome: String = "",
    val flagHome2: String = "",
    val flagAway: String = "",
    val flagAway2: String = "",
    val scoreHome: String = "",
    val scoreAway: String = "",
    val stage: String = "",
    val eventTimestamp: Long = 0,
    val partecipantHomeFlag: String = "",
    val partecipantHome2Flag: String = "",
    val partecipantAwayFlag: String = "",
    val partecipantAway2Flag: String = "",

)
