/*
 * Holds one match entry as serializable data: text fields, an integer result list, a string game
 * list, played and today flags, and a Long time.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when a key is absent; partiteGiocateMissing
 * alone is var and can change after construction.
 */
@Serializable
data class MatchDataGame(
    val view : String = "",
    val title : String = "",
    val value : String = "",
    val status : String = "",
    val subType : String = "",
    val result : List<Int> = listOf(),
    val game : List<String> = listOf(),
    val type : String = "",
    val day_readable : String = "",
    val hour_readable: String = "",
    val points: String = "",
    val partiteGiocate: String = "",
    val note: String = "",
    val partOf : String = "",
    var partiteGiocateMissing : Int = 0,
    val rif : String = "",
    val played : Boolean = false,
    val isToday : Boolean = false,
    val noteStatus: String = "",
    val channel: String = "",
    val time: Long = 0L
)
