/*
 * Holds one event record as serializable data, where id and eventTime are required, eventName and
 * teams default to empty, and the other lists may be null.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

/**
 * By default, kotlinx.serialization lets only eventName and teams be missing from input, while the
 * nullable fields without defaults must still appear, even as null.
 */
@Serializable
data class DataStruct(val id: String,
               val eventTime: Long,
               val eventName: String="",
               val teams: List<String> = listOf(),
               val teamsFormationType: List<String>?,
               val score: List<String>?,
               val basicInfo: List<BasicInfoStruct>?,
               val statsInfo: List<StatsInfoStruct>?,
               val teamsFormation: List<List<TeamsFormationStruct>?>?,
               val events: List<StatsInfoEvents>?)
