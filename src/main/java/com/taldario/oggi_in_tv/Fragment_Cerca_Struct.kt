package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * Defaults make every field optional, so decoding tolerates keys missing from the input.
 */
@Serializable
data class Fragment_Cerca_Struct(val ch:String="", val chInfoNumber:String="", val day:String="", val description:String="", val genre:String="", val id:String="", val image:String="",
                                 val title:String="", val startTime:Long=0, val endTime:Long=0, val duration:Int=0)
