/*
 * Holds a serializable configuration shape for the movie and TV lists, packs list rows into a
 * ProtoBuf byte payload, and turns raw row and detail fields into display strings for Italian
 * screens. The formatters follow one pattern: parse an ISO "yyyy-MM-dd" date with Joda-Time,
 * render it with Locale.ITALIAN, and fall back to "-" when a value is zero, missing or
 * unparseable. The functions share no state and can be called in any order.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable
import java.util.ArrayList
import java.util.Locale
import kotlin.Triple
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.protobuf.ProtoBuf
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Every property has an empty default, so a payload that leaves a field out still yields usable
 * empty collections.
 */
@Serializable
data class TopMoviesTvStruct(
    var types: List<String> = emptyList(),
    var availableTypes: List<TopMoviesTvStructAvailableTypes> = emptyList(),
    var configuration: Map<String,String> = emptyMap(),
    var views:Map<String, List<String>> = emptyMap(),
    var genres:Map<String, List<TopMoviesTvGenres>> = emptyMap(),
    var watchOn:Map<String, List<TopMoviesTvWatchOn>> = emptyMap()

)


/**
 * The receiver is not read; the result is built only from rows and timestamp. Each row keeps just
 * its id and title, in input order. An empty list still encodes a container that carries the
 * timestamp.
 */
fun TopMoviesTvDataContainer.encode(rows: List<TopMoviesTvRow>, timestamp: Int): ByteArray {
    val items = ArrayList<TopMoviesTvDataRow>()
    for (files in rows) {
        items.add(TopMoviesTvDataRow(files.id, files.title))
    }
    val protoBuf = TopMoviesTvDataContainer(items,timestamp)
    return ProtoBuf.encodeToByteArray(TopMoviesTvDataContainer.serializer(), protoBuf)
}

/**
 * Zero means no rating and shows "-"; any other value uses Float.toString, so 7.5f gives "7.5".
 */
fun TopMoviesTvRow.getVotes(): String { return if (this.votes==0f){"-"}else{this.votes.toString()} }

/**
 * Any failure, such as an empty, null or malformed date, falls into the catch and yields "-". For
 * example, "2023-03-05" becomes "05 marzo 2023".
 */
fun TopMoviesTvRow.getReleaseDate(): String {
    return try {
        var date = LocalDate.parse(this.releaseDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
        date.toString("dd MMMM yyyy", Locale.ITALIAN)
    }catch (_: Exception){
        "-"
    }
}

/**
 * Same parsing as getReleaseDate, but keeps only the year, so "2023-03-05" gives "2023".
 */
fun TopMoviesTvRow.getReleaseYear(): String {
    return try {
        var date = LocalDate.parse(this.releaseDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
        date.toString("yyyy", Locale.ITALIAN)
    }catch (_: Exception){
        "-"
    }
}

fun TopMoviesTvRow.getDuration(): String {
    // A duration of zero is treated as unknown and shows "-".
    return if (this.duration==0){
        "-"
    }else {
        val dur = this.duration.seconds
        val (minutes, seconds) = dur.toComponents { _, m, s, _ -> m to s }
        if (seconds == 0) {
            "${minutes}h"
        } else {
            "${minutes}h ${seconds.toString().padStart(2,'0')}m"
        }
    }
}

/**
 * The next episode wins over the last one. A non-empty air_date that fails to parse leaves the
 * date part empty, so the text starts with ", S2E5". With no air_date on either episode, the flag
 * is false and both strings are empty.
 */
fun TopMoviesTvRow.getNextOrLastEpisode(): Triple<Boolean, String, String> {
    return if(this.nextEpisode.air_date!="") {
        var air_date = ""
        try{
            val date = LocalDate.parse(this.nextEpisode.air_date, DateTimeFormat.forPattern("yyyy-MM-dd"))
            air_date = date.toString("dd MMM yyyy", Locale.ITALIAN)
        }catch (e:Exception) {

        }
        // For example, air_date "2024-01-10", season 2 and episode 5 produce "10 gen 2024, S2E5".
        Triple(true,"Prossimo episodio",air_date + ", S" + this.nextEpisode.season_number + "E" + this.nextEpisode.episode_number)
    }else if(this.lastEpisode.air_date!="") {
        var air_date = ""
        try{
            val date = LocalDate.parse(this.lastEpisode.air_date, DateTimeFormat.forPattern("yyyy-MM-dd"))
            air_date = date.toString("dd MMM yyyy", Locale.ITALIAN)
        }catch (e:Exception) {
        }
        Triple(true,"Ultimo episodio trasmesso",air_date + ", S" + this.lastEpisode.season_number + "E" + this.lastEpisode.episode_number)
    }else{
        Triple(false,"","")
    }
}
fun TopMoviesTvEpisode.getReadableTime(): String {
    return try{
        val date = LocalDate.parse(this.air_date, DateTimeFormat.forPattern("yyyy-MM-dd"))
        date.toString("dd MMM yyyy", Locale.ITALIAN)
    }catch (e:Exception) {
        "-"
    }
}



/**
 * Same rule as the row version: zero shows "-".
 */
fun TopMoviesTvDetail.getVotes(): String { return if (this.votes==0f){"-"}else{this.votes.toString()} }

fun TopMoviesTvDetail.getReleaseDate(): String {
    return try {
        // With no first date, the "-" placeholder fails parsing and the catch returns "-" as well.
        val relDate = if(this.releaseDatesIt.firstOrNull()?.date!=null){this.releaseDatesIt.firstOrNull()?.date}else{"-"}
        val date = LocalDate.parse(relDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
        date.toString("dd MMMM yyyy", Locale.ITALIAN)
    }catch (_: Exception){
        "-"
    }
}

/**
 * TV entries show only the year of releaseDate. All others prefer the first releaseDatesIt date,
 * fall back to releaseDate, and show the full date.
 */
fun TopMoviesTvDetail.getReleaseDateForType(): String {
    return try {
        if(this.getType()=="tv"){
            val date = LocalDate.parse(this.releaseDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
            date.toString("yyyy", Locale.ITALIAN)

        } else {
            val relDate = if(this.releaseDatesIt.firstOrNull()?.date!=null){this.releaseDatesIt.firstOrNull()?.date}else{this.releaseDate}
            val date = LocalDate.parse(relDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
            date.toString("dd MMMM yyyy", Locale.ITALIAN)
        }
    }catch (_: Exception){
        "-"
    }
}

fun TopMoviesTvDetail.getDuration(): String {
    return if (this.runtime==0){
        "-"
    }else {
        val dur = this.runtime.seconds
        val (minutes, seconds) = dur.toComponents { _, m, s, _ -> m to s }
        if (seconds == 0) {
            "${minutes}h"
        } else {
            "${minutes}h ${seconds.toString().padStart(2,'0')}m"
        }
    }
}

fun TopMoviesTvDetail.getNextOrLastEpisode(): Triple<Boolean, String, String> {
    return if(this.nextEpisode.air_date!="") {
        var air_date = ""
        try{
            val date = LocalDate.parse(this.nextEpisode.air_date, DateTimeFormat.forPattern("yyyy-MM-dd"))
            air_date = date.toString("dd MMM yyyy", Locale.ITALIAN)
        }catch (e:Exception) {

        }
        Triple(true,"Prossimo episodio",air_date + ", S" + this.nextEpisode.season_number + "E" + this.nextEpisode.episode_number)
    }else if(this.lastEpisode.air_date!="") {
        var air_date = ""
        try{
            val date = LocalDate.parse(this.lastEpisode.air_date, DateTimeFormat.forPattern("yyyy-MM-dd"))
            air_date = date.toString("dd MMM yyyy", Locale.ITALIAN)
        }catch (e:Exception) {
        }
        Triple(true,"Ultimo episodio trasmesso",air_date + ", S" + this.lastEpisode.season_number + "E" + this.lastEpisode.episode_number)
    }else{
        Triple(false,"","")
    }
}

/**
 * Uses the id text before the first "/". For example, "tv/1399" gives "tv". An id without "/" is
 * compared whole, and an unknown prefix gives "", which getReleaseDateForType handles like a
 * movie.
 */
fun TopMoviesTvDetail.getType(): String {
    return this.id.split("/")[0].let {
        when(it){
            "movie" -> "movie"
            "tv" -> "tv"
            else -> ""
        }
    }

}
