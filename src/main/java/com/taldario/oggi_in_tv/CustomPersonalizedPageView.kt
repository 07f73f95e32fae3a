/*
 * Shows the user's followed TV programmes. The main composable loads the home data and a list of
 * similar programmes. It splits the followed programmes into already aired, still to watch today,
 * and later days, and shows them as cards under a row of filter buttons. Shared MutableState
 * objects connect the pieces: the filter buttons write currentFilter and loading, and a
 * LaunchedEffect keyed on the filter and the loaded data rebuilds the filtered list and then
 * records in currentDataType which filter it was built for. Reloads are driven by the tryAgain
 * counter. Tapping a card encodes the whole shown list plus the tapped position and opens
 * View_Detail.
 */
package com.taldario.oggi_in_tv

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil.compose.SubcomposeAsyncImage
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.common.ComposeThemeColor
import com.taldario.common.Utility
import com.taldario.oggi_in_tv.structs.DetailData
import com.taldario.oggi_in_tv.structs.DetailDataList
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.formatTime
import com.taldario.utilities.CanaleListaProgrammi

/**
 * Owns all of the page state and hands MutableState objects down, so children change the page by
 * writing to them rather than through callbacks; theme is only forwarded to ComposeThemeColor and
 * to the child composables.
 */
@Composable
fun CustomPersonalizedPageView(
    theme: Int
) {
    val context = LocalContext.current

    // MARK: loading
    val loading = remember { mutableStateOf(true) }
    // Becomes true only when getHomeData returns null, and each reload resets it; it is read only
    // after loading is false, so the placeholders take precedence over the error view.
    val error = remember { mutableStateOf(false) }
    // Counter used solely as the key of the load effect: any increment, from the TryAgain button
    // or from ON_RESUME, cancels a load still running and starts a new one.
    var tryAgain by remember { mutableStateOf(0) }
    // Maps each filter key to the label on its button; a key missing here gets an empty label.
    val allowedFiltersMap = mapOf(
        "past" to "Trasmessi",
        "watch" to "Da vedere",
        "next" to "Nei prossimi giorni"
    )

    // Fixes the order of the filter buttons; each entry must also be one of the three keys the
    // filter effect handles, otherwise selecting it leaves data unchanged and only clears loading.
    val allowedFiltersList = listOf<String>("past", "watch", "next")

    // Selected filter, starting on "watch"; CustomPersonalizedPageViewChooser writes it.
    val currentFilter = remember { mutableStateOf("watch") }
    // Filter that data was last built for; cards compare it with currentFilter and draw nothing
    // until the filter effect has caught up after a change.
    val currentDataType = remember { mutableStateOf("watch") }


    // MARK: dati
    val dataAll = remember {
        // Full response of getHomeData; null while a load is running or after it failed. It is a
        // key of the filter effect, so every new response rebuilds data.
        mutableStateOf<CustomPersonalizedPageStruct?>(null)
    }

    // Filtered and sorted programmes for the selected filter, written only by the filter effect
    // from dataAll.next; null until that effect first runs with data or when next is null.
    val data = remember { mutableStateOf<List<CustomPersonalizedPageStruct.Data>?>(null) }
    // Similar programmes listed under the "watch" cards; a reload does not clear it, and a null
    // answer from getHomeDataSimilar keeps the previous list.
    val dataSimilar = remember { mutableStateOf<List<CustomPersonalizedPageHomeDataSimilar>?>(null) }

    // MARK: modello
    val userId = Utility.getUserId(context)

    // Runs at first composition and again whenever tryAgain changes. It clears dataAll first, so
    // the filter effect stops early while the request is out. It then fetches the home data and,
    // after that, the similar list.
    LaunchedEffect(tryAgain) {
        dataAll.value = null
        loading.value = true
        error.value = false

        // A null result is the only failure signal; it switches the UI to TryAgain.
        val res = CustomPersonalizedPageApi.getHomeData(context, userId)

        res?.let {

            // Writing dataAll restarts the filter effect, which rebuilds data for the current
            // filter.
            dataAll.value = res
            loading.value = false
            error.value = false

        } ?: run {

            // Failure must clear loading here, because the filter effect returns early while
            // dataAll stays null and would never do it.
            loading.value = false
            error.value = true
        }

        // Fetched after the main request whatever its outcome, so it also runs when that request
        // failed.
        val res1 = CustomPersonalizedPageApi.getHomeDataSimilar(context, userId)
        res1?.let {
            dataSimilar.value = it
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The observer stays registered while the lifecycle key is unchanged, and onDispose removes it
    // when the composable leaves or the owner changes. addObserver replays events up to the
    // current state, so an already resumed screen gets ON_RESUME at once, and every return to the
    // screen reloads the data.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                tryAgain += 1 // This re-triggers the LaunchedEffect above
            }
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }


    // Rebuilds data from dataAll.next each time the filter or the loaded data changes. startUnix
    // is the current time in seconds, and endUnix is the instant atEndOfDay gives for the current
    // date, converted from milliseconds to seconds. For example, at 20:00 a programme from 18:00
    // to 19:00 goes to "past", ones from 19:30 to 21:00 or 22:00 to 23:00 go to "watch", and one
    // tomorrow at 09:00 goes to "next".
    LaunchedEffect(currentFilter.value, dataAll.value) {
        // With no data yet (first composition, or a reload that has just reset it), the load
        // effect owns `loading`, so the placeholders stay until its answer.
        if (dataAll.value == null) return@LaunchedEffect
        dataAll.value?.let { all ->
            val startUnix = _ApiUtilities.getCurrentUnix()
            val endUnix = _ApiUtilities.atEndOfDay(_ApiUtilities.getCurrentDate()).time / 1000L

            if (currentFilter.value == "past") {
                // Keeps programmes that both started and ended before now, newest start first; a
                // null next list leaves data null.
                data.value = all.next
                    ?.filter { b -> b.startAt < startUnix && b.endAt < startUnix }
                    ?.sortedByDescending { b -> b.startAt }
            }

            if (currentFilter.value == "watch") {
                // Keeps programmes not yet ended (an endAt equal to now still counts) that start
                // before endUnix, so both those on air and those still to come today, in start
                // order.
                data.value = all.next?.filter { b -> b.endAt >= startUnix && b.startAt < endUnix }
                    ?.sortedBy { b -> b.startAt }
            }

            if (currentFilter.value == "next") {
                // Keeps programmes starting at endUnix or later, earliest first; a start exactly
                // at endUnix lands here and not in "watch".
                data.value = all.next?.filter { b -> b.startAt >= endUnix }
                    ?.sortedBy { b -> b.startAt }

            }
        }

        // Recorded only after data is rebuilt, and only then is loading cleared, so the cards and
        // the end of the placeholders switch together with the new list.
        currentDataType.value = currentFilter.value
        loading.value = false
    }


    // Picks one of four states in priority order: placeholders while loading, TryAgain on error, a
    // hint when currentLikes is zero, otherwise the filters and list.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {

        // Two placeholder boxes stand in for cards.
        if (loading.value) {
            CustomPersonalizedPageViewLoading(theme)
            CustomPersonalizedPageViewLoading(theme)
        } else {
            if (error.value) {
                // Incrementing tryAgain restarts the load effect.
                TryAgain(theme = theme,
                    onClick = {
                        tryAgain += 1
                    }
                )
            } else {
                dataAll.value?.let {

                    // With currentLikes at zero the hint below replaces the filter buttons and the
                    // list entirely.
                    if (it.currentLikes == 0) {
                        Spacer(modifier = Modifier.height(15.dp))
                        Column(
                            modifier = Modifier.fillMaxWidth()
                                .padding(20.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(color = Color.White),
                            verticalArrangement = Arrangement.Top
                        ) {
                            Spacer(modifier = Modifier.height(15.dp))
                            Image(
                                painter = painterResource(id = R.drawable.tv_issue),
                                contentDescription = "",
                                modifier = Modifier.fillMaxWidth().height(70.dp),
                                contentScale = ContentScale.FillHeight
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = "Nessun programma seguito.\n\nPremi sul pulsante segui presente nel dettaglio del programma che vuoi seguire.",
                                modifier = Modifier.padding(15.dp),
                                fontSize = 17.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 25.sp
                            )
                            Spacer(modifier = Modifier.height(15.dp))
                        }
                    } else {
                        // Nothing below is drawn while data is still null, such as before the
                        // filter effect has run for a response.
                        data.value?.let { dataContent ->

                            LazyRow(
                                modifier = Modifier.fillMaxWidth()
                                    .background(ComposeThemeColor.color(theme, "colorPrimary"))
                            ) {
                                // One button per entry of allowedFiltersList, in that order; the
                                // buttons write currentFilter and loading directly.
                                items(allowedFiltersList.size) { idx ->
                                    CustomPersonalizedPageViewChooser(
                                        theme = theme,
                                        rif = allowedFiltersList[idx],
                                        label = allowedFiltersMap[allowedFiltersList[idx]] ?: "",
                                        data = data,
                                        currentFilter = currentFilter,
                                        loading = loading
                                    )
                                }
                            }

                            // The "watch" list has no empty message: with no programmes left today
                            // it shows only the similar section, if there is one.
                            if (currentFilter.value == "watch") {
                                LazyColumn()
                                {

                                    // Each card gets the whole list and its own index, so a tap
                                    // can open the detail screen at that position.
                                    items(dataContent.size)
                                    { idx ->
                                        CustomPersonalizedPageViewCard(
                                            theme = theme,
                                            row = dataContent[idx],
                                            index = idx,
                                            data = dataContent,
                                            currentFilter = currentFilter,
                                            currentDataType = currentDataType,
                                            dataAll = dataAll
                                        )

                                    }


                                    if (currentFilter.value == "watch") {
                                        dataSimilar.value?.let { datasim ->

                                            if (datasim.isNotEmpty()) {
                                                // Header and cells are added only when the similar
                                                // list is not empty.
                                                item {
                                                    Text("Programmi simili")
                                                }

                                                items(datasim.size) { idx ->
                                                    CustomPersonalizedPageViewSimilarCell(
                                                        theme = theme,
                                                        row = datasim[idx],
                                                        index = idx,
                                                        data = datasim
                                                    )

                                                }
                                            }

                                        }
                                    }


                                }
                            } else {
                                // For "past" and "next" an empty result shows a message instead of
                                // a list.
                                if (dataContent.isEmpty()) {
                                    Box(
                                        modifier = Modifier.fillMaxWidth(),
                                        contentAlignment = Alignment.Center,

                                    ) {
                                        Spacer(modifier = Modifier.height(100.dp))
                                        Text(
                                            "Nessun programma trovato con il filtro selezionato",
                                            modifier = Modifier.padding(20.dp),
                                            color = ComposeThemeColor.color(theme, "title"),
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            textAlign = TextAlign.Center
                                        )
                                    }

                                } else {

                                    // Cards for "past" or "next", built the same way as in the
                                    // "watch" branch.
                                    LazyColumn()
                                    {

                                        items(dataContent.size) { idx ->

                                            CustomPersonalizedPageViewCard(
                                                theme = theme,
                                                row = dataContent[idx],
                                                index = idx,
                                                data = dataContent,
                                                currentFilter = currentFilter,
                                                currentDataType = currentDataType,
                                                dataAll = dataAll
                                            )
                                        }

                                        if (currentFilter.value == "watch") {
                                            dataSimilar.value?.let { datasim ->
                                                if (datasim.isNotEmpty()) {
                                                    item {
                                                        Text("Programmi simili")
                                                    }

                                                    items(datasim.size) { idx ->
                                                        CustomPersonalizedPageViewSimilarCell(
                                                            theme = theme,
                                                            row = datasim[idx],
                                                            index = idx,
                                                            data = datasim
                                                        )

                                                    }
                                                }

                                            }
                                        }


                                    }
                                }
                            }

                        }
                    }

                }
            }
        }


    }
}


/**
 * Draws one followed programme and opens View_Detail on tap. It renders nothing while
 * currentDataType differs from currentFilter. That happens between a filter change and the moment
 * the filter effect has rebuilt data, so no card shows under a filter its list was not built for.
 */
@Composable
fun CustomPersonalizedPageViewCard(
    theme: Int,
    row: CustomPersonalizedPageStruct.Data,
    index: Int,
    data: List<CustomPersonalizedPageStruct.Data>,
    currentFilter: MutableState<String>,
    currentDataType: MutableState<String>,
    dataAll: MutableState<CustomPersonalizedPageStruct?>
) {

    // The early return emits no layout, so the LazyColumn item takes no space.
    if (currentDataType.value != currentFilter.value) {
        return
    }

    val context = LocalContext.current

    // Fraction of the programme already aired, or -1 when it is not on air
    fun getProgress(data: CustomPersonalizedPageStruct.Data): Float {
        // Example: with startAt 20:00, endAt 21:00 and now at 20:15, the result is 900 / 3600 =
        // 0.25. A programme not started yet gives a negative ratio, and one already ended fails
        // the first test, so both return -1; any exception also gives -1.
        return try{
            if(data.endAt > _ApiUtilities.getCurrentUnix()){
                val tmp = (_ApiUtilities.getCurrentUnix().toFloat() - data.startAt)/(data.endAt.toFloat() - data.startAt)
                if(tmp>=0){
                    tmp
                } else{
                    -1.0f
                }
            } else {
                -1.0f
            }

        } catch (exception: Exception){
            -1.0f
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth()
            .padding(10.dp)
            .clickable {

                CanaleListaProgrammi().Titolo = ""

                // Converts every programme of the shown list, not just the tapped one, so the
                // detail screen receives the whole list.
                val data1: MutableList<DetailData> = ArrayList()

                data.forEach { p ->
                    val d = DetailData.Builder()
                        .CanaleListaSearchProgrammi(p)
                        .build()
                    data1.add(d)
                }

                // open(index) marks which entry of data1 the detail screen starts on; index is the
                // card's position in the same list, so the two match.
                val s = DetailDataList.Builder()
                    .data(data1)
                    .open(index)
                    .build()

                val intent = Intent(context, View_Detail::class.java)
                val bundle1 = Bundle()
                // The list travels as bytes encoded by DetailDataList.ADAPTER under the key
                // "dataObj"; View_Detail must read it back with that same key.
                bundle1.putByteArray(
                    "dataObj",
                    DetailDataList.ADAPTER.encode(s)
                )
                intent.putExtras(bundle1)
                context.startActivity(intent)

            },
        shape = RoundedCornerShape(10.dp),
        backgroundColor = ComposeThemeColor.color(theme, "bgContent")
    ) {
        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            // Loads row.image asynchronously; when loading fails, a faint grey square of the same
            // 150 dp size keeps the layout steady.
            SubcomposeAsyncImage(
                model = row.image,
                contentDescription = null,
                modifier = Modifier.width(150.dp).height(150.dp),
                error = {
                    Box(
                        modifier = Modifier
                            .size(150.dp)
                            .background(Color.Gray.copy(alpha = 0.1f))
                    )
                },
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(7.dp))

            Column(
                modifier = Modifier.padding(7.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Drops the "(DTT)" marker from the channel name and trims the spaces left over.
                Text(
                    text = row.ch.replace("(DTT)", "").trim(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                )
                Text(
                    text = "Numero canale: " + row.chNumber.toString(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                )

                Spacer(modifier = Modifier.height(7.dp))

                Text(
                    text = row.title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = ComposeThemeColor.color(theme, "title")
                )

                Spacer(modifier = Modifier.height(15.dp))

                // The genre "unknown" is shown as "intrattenimento"; the badge colour is parsed
                // from a fixed hex string and does not follow the theme.
                Text(
                    text = if (row.genre != "unknown") row.genre else "intrattenimento",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = Color.White,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color(
                            android.graphics.Color.parseColor("#1FB0D7")
                        ))
                        .padding(horizontal = 8.dp, vertical = 5.dp)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_clock_icon_2),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f))
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        Spacer(modifier = Modifier.width(10.dp))

                        // The start column takes half the row width; the end column fills what is
                        // left and aligns right.
                        Column(
                            modifier = Modifier.fillMaxWidth(fraction = 0.5f)
                        ) {
                            Text(
                                text = "Inizia alle",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                            )

                            // Under "watch" every programme starts before the end of today, so the
                            // time alone is shown; the other filters also add weekday and day of
                            // month through the pattern "EEEE dd".
                            if (currentFilter.value == "watch") {
                                Text(
                                    text = formatTime(row.startAt, "HH:mm"),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = ComposeThemeColor.color(theme, "title")
                                )
                            } else {
                                Text(
                                    text = formatTime(row.startAt, "HH:mm"),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = ComposeThemeColor.color(theme, "title")
                                )

                                Text(
                                    text = formatTime(row.startAt, "EEEE dd"),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                                )
                            }
                        }

                        Column(
                            modifier = Modifier.fillMaxWidth(fraction = 1.0f),
                            horizontalAlignment = Alignment.End
                        ) {
                            Text(
                                text = "Termina alle",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f),
                                textAlign = TextAlign.End
                            )
                            Text(
                                text = formatTime(row.endAt, "HH:mm"),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title"),
                                textAlign = TextAlign.End
                            )
                        }
                    }
                }


                // The bar appears only while the programme is on air, that is when getProgress
                // returns 0 or more; getProgress is computed again for the bar itself.
                if (getProgress(row) >= 0F) {
                    Spacer(modifier = Modifier.height(15.dp))

                    LinearProgressIndicator(
                        progress = getProgress(row)
                    )

                    Spacer(modifier = Modifier.height(12.dp))
                }


                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}


/**
 * One filter button. The selected one gets the theme's selected background and dark text, and the
 * others get white text on the normal background.
 */
@Composable
fun CustomPersonalizedPageViewChooser(
    theme: Int,
    rif: String,
    label: String,
    data: MutableState<List<CustomPersonalizedPageStruct.Data>?>,
    currentFilter: MutableState<String>,
    loading: MutableState<Boolean>
) {
    val coroutineScope = rememberCoroutineScope()

    val backgroundColor = if (currentFilter.value == rif) {
        Color.Black.copy(alpha = 0.8f)
    } else {
        Color.White
    }

    val modifier = Modifier.padding(7.dp)


    // Modifier order matters: clip and background come before border and clickable, so the border
    // and ripple follow the rounded shape, and the last padding lies inside the clickable area.
    val bottomModifier = modifier
        .clip(RoundedCornerShape(5.dp))
        .background(
            if (currentFilter.value == rif) {
                ComposeThemeColor.color(theme, "ButtonExtraSelectedBG")
            } else {
                ComposeThemeColor.color(theme, "ButtonExtraNormalBG")
            }
        )
        .border(
            1.dp,
            ComposeThemeColor.color(theme, "ButtonExtraStroke").copy(alpha = 0.5f),
            RoundedCornerShape(5.dp)
        )
        .clickable {
            // Tapping the selected filter does nothing. Otherwise loading is set before the filter
            // changes, so the placeholders cover the gap until the filter effect rebuilds data and
            // clears loading.
            if (currentFilter.value != rif) {
                loading.value = true
                currentFilter.value = rif
            }
        }
        .padding(horizontal = 12.dp, vertical = 10.dp)

    // backgroundColor is applied as the text colour, not as the fill.
    Text(
        text = label,
        modifier = bottomModifier,
        color = backgroundColor,
        fontSize = 15.sp
    )
}


/**
 * A 170 dp grey box, about the size of a card, with a fading placeholder highlight; the page shows
 * it in place of cards while loading.
 */
@Composable
fun CustomPersonalizedPageViewLoading(
    theme: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(170.dp)
            .padding(horizontal = 10.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .placeholder(
                visible = true,
                color = Color.Gray.copy(alpha = 0.1f),
                highlight = PlaceholderHighlight.fade(highlightColor = Color.Gray.copy(alpha = 0.2f))
            ),
    )
}

/**
 * Same layout and tap behaviour as CustomPersonalizedPageViewCard, but for a similar programme: it
 * has no filter check, no progress bar and no image error slot, and it shows only the start time.
 */
@Composable
fun CustomPersonalizedPageViewSimilarCell(
    theme: Int,
    row: CustomPersonalizedPageHomeDataSimilar,
    index: Int,
    data: List<CustomPersonalizedPageHomeDataSimilar>
) {

    val context = LocalContext.current


    Card(
        modifier = Modifier.fillMaxWidth()
            .padding(10.dp)
            .clickable {

                CanaleListaProgrammi().Titolo = ""

                val data1: MutableList<DetailData> = ArrayList()

                // Builds the detail list from the similar list through the same builder call the
                // cards use, so the detail screen pages through similar programmes.
                data.forEach { p ->
                    val d = DetailData.Builder()
                        .CanaleListaSearchProgrammi(p)
                        .build()
                    data1.add(d)
                }

                val s = DetailDataList.Builder()
                    .data(data1)
                    .open(index)
                    .build()

                val intent = Intent(context, View_Detail::class.java)
                val bundle1 = Bundle()
                bundle1.putByteArray(
                    "dataObj",
                    DetailDataList.ADAPTER.encode(s)
                )
                intent.putExtras(bundle1)
                context.startActivity(intent)

            },
        shape = RoundedCornerShape(10.dp),
        backgroundColor = ComposeThemeColor.color(theme, "bgContent")
    ) {
        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            // Without an error slot, a failed image load leaves the reserved 150 dp space without
            // the grey square the cards draw.
            SubcomposeAsyncImage(
                model = row.image,
                contentDescription = null,
                modifier = Modifier.width(150.dp).height(150.dp),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(7.dp))

            Column(
                modifier = Modifier.padding(7.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = row.ch.replace("(DTT)", "").trim(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                )
                Text(
                    text = "Numero canale: " + row.chNumber.toString(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                )

                Spacer(modifier = Modifier.height(7.dp))

                Text(
                    text = row.title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = ComposeThemeColor.color(theme, "title")
                )

                Spacer(modifier = Modifier.height(15.dp))

                Text(
                    text = if (row.genre != "unknown") row.genre else "intrattenimento",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = Color.White,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color(
                            android.graphics.Color.parseColor("#1FB0D7")
                        ))
                        .padding(horizontal = 8.dp, vertical = 5.dp)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_clock_icon_2),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f))
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        Spacer(modifier = Modifier.width(10.dp))

                        Column(
                            modifier = Modifier.fillMaxWidth(fraction = 0.5f)
                        ) {
                            Text(
                                text = "Inizia alle",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f)
                            )

                            // Only the start time is shown here, with no weekday line.
                            Text(
                                text = formatTime(row.startAt, "HH:mm"),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title")
                            )

                        }

                        Column(
                            modifier = Modifier.fillMaxWidth(fraction = 1.0f),
                            horizontalAlignment = Alignment.End
                        ) {
                            Text(
                                text = "Termina alle",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f),
                                textAlign = TextAlign.End
                            )
                            Text(
                                text = formatTime(row.endAt, "HH:mm"),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                color = ComposeThemeColor.color(theme, "title"),
                                textAlign = TextAlign.End
                            )
                        }
                    }
                }


                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}
