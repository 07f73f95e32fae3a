/*
 * Builds themed channel-logo URLs, turns news deep-link strings into activity launches, and loads
 * and saves channel-selection state in the default shared preferences. Each image value becomes a
 * path under a storage root, is Base64-encoded, and is placed in an HTTPS URL with a width and an
 * optional dark flag. NewsData.open maps each recognized deepLink to a target activity and a
 * Bundle, starts it when given a context, and reports whether the link was recognized and parsed.
 * SelectedChannelsV2.load computes totalMd5 and compares it with the hash that update persists.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import androidx.preference.PreferenceManager
import com.taldario.games.tetris.Home
import com.taldario.oggi_in_tv.structs.DetailData
import com.taldario.oggi_in_tv.structs.DetailDataList
import com.taldario.sport.MainViewContainer
import com.taldario.utilities.Canale
import com.taldario.utilities.CanaleListaProgrammi
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf
import java.nio.charset.StandardCharsets

/**
 * Removes the fixed storage prefix so a full URL reaches getChannelImageV2 as a bare file name; a
 * value without that prefix passes through unchanged.
 */
fun GetChannelImageV2FromRivedi(image: String, tema: Int) : String{
    var iconChanged = image.replace("https://s3-eu-west-1.amazonaws.com/app.oggiintv/channels_images/","")

    val url = getChannelImageV2(iconChanged, tema)
    return url
}

fun FragmentCanaliV2Item.getChannelImage(tema: Int) : String{
    return getChannelImageV2(image, tema)
}

/**
 * Worked example: image "rai1.png" with tema 1 gives path "channels_images/rai1.png", which is
 * Base64-encoded once and used both as a path segment and as the file name, giving
 * channel-image/<b64>/<b64>.png?w=100&dark=ok.
 */
fun getChannelImageV2(image: String, tema: Int) : String{
    var iconChanged: String
    var width = 100
    var isDark = false
    // Only theme 1 selects the dark variant; every other value, including 0, gives the light one.
    when (tema) {
        1 -> {
            isDark = true
        }
        else  -> {
            isDark = false
        }
    }

    // A value already under app.oggiintv/images keeps its path with that leading segment dropped,
    // leaving "images/…"; anything else is treated as a bare file name under channels_images/.
    iconChanged = if(image.contains("app.oggiintv/images")){
        image.replace("app.oggiintv/","")
    } else {
        "channels_images/"+image
    }

    // NO_WRAP keeps the encoding on one line, so no line break ends up inside the URL path.
    val idBase64 = Base64.encodeToString(iconChanged.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)

    val url = URLBuilder(protocol = URLProtocol.HTTPS,
        host = "cloudimage.example").apply {
        appendPathSegments(
            "channel-image",
            idBase64,
            "$idBase64.png",
            encodeSlash = false
        )
        parameters.append("w", "$width")
        if (isDark) {
            parameters.append("dark", "ok")
        }

    }.buildString()

    return url
}


/**
 * Returns false without launching when the item is not visible or the deepLink matches no branch;
 * otherwise returns true only if the bundle received "data" or "handled".
 */
internal fun NewsData.open(context: Context?): Boolean {
    if(!visible){
        return false
    }
    var intent:Intent? = null
    val bundle = Bundle()

    // Branches that only fill "data" leave intent null, so MainActivity is launched with a JSON
    // map whose "type" names the screen to show.
    if (deepLink == "sport") {
        bundle.putString("data",
            Json.encodeToString(mapOf(
                "back" to "true",
                "type" to "sport"
            )))
    } else if (deepLink.startsWith("sport/")) {
        if (context != null){
            intent = Intent(context, MainViewContainer::class.java)
        }
        bundle.putString("deepLink",deepLink)
        bundle.putString("handled","ok")
    } else if (deepLink.startsWith("dataViewer/")) {
        if (context != null){
            intent = Intent(context, com.taldario.data_viewer.MainViewContainer::class.java)
        }
        // Only the last segment is passed on, e.g. "dataViewer/a/b" puts "b" under partOf.
        val partOf = deepLink.split("/")
        bundle.putString("partOf",partOf.last())
        bundle.putString("handled","ok")
    } else if (deepLink == "top-movies/tv") {
        bundle.putString("data",
            Json.encodeToString(mapOf(
                "back" to "true",
                "type" to "Fragment_TopTvSeries"
            )))
    } else if (deepLink == "top-movies/movie") {
        bundle.putString("data",
            Json.encodeToString(mapOf(
                "back" to "true",
                "type" to "Fragment_TopFilm"
            )))
    } else if (deepLink.startsWith("tv-guide-for/")) {
        val partOf = deepLink.split("/")
        // Expects exactly "tv-guide-for/<nid>/<code>": segment 2 becomes the channel's nome, by
        // which the guide is fetched.
        if(partOf.size == 3){
            val chListItem = ArrayList<Canale>()
            chListItem.add(Canale(partOf[2], "", ""))
            if (context != null) {
                intent = Intent(context, MainActivity::class.java)
                intent.putParcelableArrayListExtra("data_as_list",chListItem)

            }
            bundle.putString("data",
                Json.encodeToString(mapOf(
                    "back" to "true",
                    "open_channel" to "0",
                    "type" to "programmi_canale"
                )))
        }
    } else if (deepLink == "football") {
        bundle.putString("data",
            Json.encodeToString(mapOf(
                "back" to "true",
                "type" to "calcio"
            )))
    } else if (deepLink == "manage-channels") {
        bundle.putString("data",
            Json.encodeToString(mapOf(
                "back" to "true",
                "type" to "add_canali"
            )))
    } else if (deepLink.startsWith("detail/")) {
        // E.g. "detail/123" builds a one-element DetailDataList opened at index 0 whose entry has
        // program id "123", serialized with its ADAPTER under "dataObj".
        val parts = deepLink.split("/")
        if(parts.size == 2){
            val endpoints = ArrayList<DetailData>()
            val corElem = CanaleListaProgrammi()
            corElem.id=parts[1]
            endpoints.add(DetailData.Builder().CanaleListaProgrammi(corElem).build())

            val df = DetailDataList.Builder().data(endpoints).open(0).build()

            if (context != null) {
                intent = Intent(context, View_Detail::class.java)
            }
            bundle.putString("handled","ok")
            bundle.putByteArray("dataObj",DetailDataList.ADAPTER.encode(df))
        }
    } else if (deepLink.startsWith("movie-detail/")) {
        val parts = deepLink.split("/")
        // E.g. "movie-detail/movie/42" builds one row keyed "movie/42" at index 0,
        // protobuf-encoded under "data", which also makes the method return true.
        if(parts.size == 3){
            if (context != null) {
                intent = Intent(context, DetailCompose::class.java)
            }
            bundle.putByteArray("data",
                ProtoBuf.encodeToByteArray(TopMoviesTvDataContainer.serializer(),
                    TopMoviesTvDataContainer(listOf(TopMoviesTvDataRow("${parts[1]}/${parts[2]}","")), 0)))
        }

    } else if(deepLink == "tetris") {
        if (context != null) {
            intent = Intent(context, Home::class.java)
        }
        bundle.putString("handled","ok")
    } else {
        return false
    }



    // With a null context nothing is started, but the result still says whether the link was
    // recognized. A tv-guide-for, detail or movie-detail link with the wrong segment count sets no
    // key, so it starts MainActivity with an empty bundle and returns false.
    if(context != null) {
        try {
            if(intent == null){
                intent = Intent(context, MainActivity::class.java)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (ex :Exception) {
            ex.localizedMessage
        }
    }

    return bundle.containsKey("data") || bundle.containsKey("handled")
}

// current theme...
// 0 = light
// 1 = dark
var configurationTema = 0
    set(value) {
        field = value
    }

fun FragmentCanaliV2List.isNew(){

}

/**
 * Reads the four lists on the IO dispatcher, hashes them into totalMd5, and sets alreadyStored to
 * whether that hash equals the one last written by update.
 */
suspend fun SelectedChannelsV2.load(context: Context): Unit? {
    return withContext(Dispatchers.IO){
        val pref = PreferenceManager.getDefaultSharedPreferences(context)

        this@load.selected_packets = getStoredData(pref, "selected_packets")
        this@load.selected_channels = getStoredData(pref, "selected_channels")
        this@load.canali_to_hide = getStoredData(pref, "canali_to_hide")
        this@load.preferiti_channels = getStoredData(pref, "preferiti_channels")

        this@load.totalMd5 = this@load.getMd5Hash()

        pref.getString("ch/totalMd5","")?.let {
            this@load.alreadyStored = it == this@load.totalMd5
        }
    }

}

/**
 * Persists only the hash, not the lists; apply() commits the write asynchronously.
 */
suspend fun SelectedChannelsV2.update(context: Context){
    return withContext(Dispatchers.IO){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("ch/totalMd5",this@update.totalMd5)
        editor.apply()
    }

}
