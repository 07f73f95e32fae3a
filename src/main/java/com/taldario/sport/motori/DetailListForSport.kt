/*
 * Shows the detail view for one motor-sport event. DetailListForSport fetches the whole list for a
 * type through SportApi, finds the row whose eventHash equals the given hash, and renders it in a
 * LazyColumn. The first list item is DetailHeader, which shows that row's logo, type, date,
 * country, name and info, and which shifts and fades as the list scrolls. Each later item is a
 * card for one entry of the row's eventData. Compose state links the steps: the fetch fills
 * dataAll, a second effect derives dataCurrent from it, and iconError and showLoader choose
 * between the retry view, the placeholders and the content.
 */
package com.taldario.sport.motori

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.ListForSportContainer
import com.taldario.sport.structs.formatTime
import com.taldario.sport.structs.ListForSportRow

/**
 * Draws the header for one ListForSportRow. It reads the scroll state of the list that hosts it so
 * it can animate while scrolling out. The background comes from the theme's sectionHeaderTitle
 * colour, while all text is white at several alphas.
 */
@Composable
fun DetailHeader(theme: Int, scrollState: LazyListState, type: String, row:ListForSportRow){
    Row(modifier = Modifier
        .background(ComposeThemeColor.Shared.color(theme, "sectionHeaderTitle"))
        .fillMaxWidth()
        .padding(
            vertical = 7.dp,
            horizontal = 10.dp
        )
        // Parallax and fade while the first item scrolls away
        .graphicsLayer {
            // The effect applies only while the header, which is the list's first item, is also
            // the first visible one. At a scroll offset of 400 px the header moves down 200 px,
            // half the scroll, so it trails the content. Its alpha becomes 1 - 400/1000 = 0.6.
            if (scrollState.firstVisibleItemIndex == 0) {
                translationY = scrollState.firstVisibleItemScrollOffset.times(0.5f)
                alpha = 1-scrollState.firstVisibleItemScrollOffset / 1000f
            }
        },
        horizontalArrangement = Arrangement.Start
    ) {

        Row(modifier = Modifier
            .padding(
                all = 12.dp
            )
        ) {
            // The event logo is requested through getImage with a size and a format argument, then
            // scaled to fit a 25 dp square without cropping.
            AsyncImage(
                model = row.eventLogo.getImage("300x0", "png"),
                contentDescription = null,
                modifier = Modifier
                    .width(25.dp)
                    .height(25.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = Modifier.width(20.dp))
            Column {
                Text(
                    row.type,
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(5.dp))
                // SpaceBetween puts the formatted time at the left edge and the country at the
                // right edge of the full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // formatTime receives eventDay and two pattern strings; the text shown is
                    // whatever it returns.
                    Text(
                        formatTime(row.eventDay, "dd MMM yyyy, HH:mm", "HH:mm"),
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        row.eventCountry,
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    row.eventName,
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    row.eventInfo,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

/**
 * type selects which list SportApi fetches, and hash picks the event shown from that list. theme
 * is passed to every colour lookup.
 */
@Composable
fun DetailListForSport(navController: NavHostController,
               theme: Int,
               type:String,
               hash: String) {
    val context = LocalContext.current
    // dataAll starts as an empty ListForSportContainer, so the selection effect can run before any
    // fetch finishes. In that case it finds no match and dataCurrent stays null.
    val dataAll = remember { mutableStateOf(ListForSportContainer()) }
    // currentHash is taken from hash on first composition only. Nothing in this file writes it
    // afterwards, so the selection keeps matching that first value.
    val currentHash = remember { mutableStateOf(hash) }
    val dataCurrent = remember { mutableStateOf<ListForSportRow?>(null) }

    val listState = rememberLazyListState()
    // showLoader starts true and becomes false only after a successful fetch. A retry after a
    // first failure therefore shows the placeholders again while the new request runs.
    val showLoader = remember {
        mutableStateOf(true)
    }
    val iconError = remember {
        mutableStateOf(false)
    }

    // The fetch runs when this composable enters composition, and again when the retry view
    // clears iconError. A later change of type does not trigger a new fetch. A null result shows
    // the retry view in place of the loader.
    LaunchedEffect(key1 =  iconError.value){
        // When a failure sets iconError to true, the effect restarts under the new key. This early
        // return stops that restart from fetching again, so the retry view stays until it is
        // tapped.
        if (iconError.value) return@LaunchedEffect
        // The call runs in the effect's coroutine, which Compose cancels if the key changes or the
        // composable leaves composition.
        val data = SportApi.Shared.getMotoriListFor(context,type)
        if(data != null){
            dataAll.value = data
            showLoader.value = false
        } else {
            iconError.value = true
        }
    }

    // The effect is keyed on both the list and the hash, so the selection is recomputed whenever a
    // fetch replaces dataAll. firstOrNull takes the first row whose eventHash matches, so with
    // duplicate hashes the later rows are ignored. With no match, dataCurrent becomes null.
    LaunchedEffect(dataAll.value, currentHash.value){
        dataCurrent.value = dataAll.value.data.firstOrNull {
            it.eventHash == currentHash.value
        }
    }

    LazyColumn(
        state = listState
    ) {

        // Three placeholder rows stand in for the list until the first successful fetch; a failed
        // fetch shows the retry view instead.
        if (iconError.value) {
            // Tapping retry clears iconError, which changes the fetch effect's key and starts a
            // new request.
            item { TryAgain(theme = theme) { iconError.value = false } }
        } else if (showLoader.value) {
            items(3) {
                TitleHeaderListForSportLoading()
            }
        } else {

            // Once loading ends, a missing match adds neither the header nor any cards, so the
            // list is empty.
            if(dataCurrent.value != null) {
                // The state is read once into a local so that the header and every card use the
                // same row.
                val item = dataCurrent.value
                item {
                    DetailHeader(theme = theme,
                        scrollState = listState,
                        type = item!!.typeSlug,
                        row = item!!
                    )
                }

                // One lazy item is created per entry of eventData. Each item looks up its row
                // again by index with getOrNull, so an index past the end yields no card instead
                // of throwing.
                items(item!!.eventData.size) { index ->
                    val row = item.eventData.getOrNull(index)
                    if (row != null) {
                        // Card colours come from the theme's bgContent and title keys. With zero
                        // elevation the cards are flat and separated only by their 3 dp vertical
                        // padding.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    vertical = 3.dp,
                                    horizontal = 10.dp
                                ),
                            shape = RoundedCornerShape(2.dp),
                            backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent"),
                            contentColor = ComposeThemeColor.Shared.color(theme, "title"),
                            elevation = 0.dp
                        ) {
                            Row(
                                modifier = Modifier
                                    .padding(
                                        all = 12.dp
                                    ),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The entry logo uses the same getImage arguments as the header
                                // logo but is drawn in a 30 dp square.
                                AsyncImage(
                                    model = row.logo.getImage("300x0", "png"),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(30.dp)
                                        .height(30.dp),
                                    contentScale = ContentScale.Fit
                                )

                                Spacer(modifier = Modifier.width(10.dp))
                                Column {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        // Name and team share one row: the name sits on the left
                                        // at 0.8 alpha, and the team is pushed to the right edge
                                        // at 0.4 alpha and right-aligned if it wraps.
                                        Text(
                                            row.name,
                                            color = ComposeThemeColor.Shared.color(
                                                theme,
                                                "title"
                                            ).copy(alpha = 0.8f),
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                        Text(
                                            row.team,
                                            color = ComposeThemeColor.Shared.color(
                                                theme,
                                                "title"
                                            ).copy(alpha = 0.4f),
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            textAlign = TextAlign.End
                                        )
                                    }
                                    // Only a non-empty time opens the details block, and the laps
                                    // and grid lines are nested inside it. A row with an empty
                                    // time and laps "58" shows neither line. A row with a time
                                    // set, empty laps and grid "3" shows only the time and grid
                                    // lines.
                                    if(row.time != ""){

                                        Spacer(modifier = Modifier.height(10.dp))
                                        Text(
                                            "Tempo: "+row.time,
                                            color = ComposeThemeColor.Shared.color(theme, "title")
                                                .copy(alpha = 0.5f),
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                        if(row.laps != ""){
                                            Spacer(modifier = Modifier.height(5.dp))
                                            Text(
                                                "Giri: "+row.laps,
                                                color = ComposeThemeColor.Shared.color(
                                                    theme,
                                                    "title"
                                                )
                                                    .copy(alpha = 0.5f),
                                                fontSize = 15.sp,
                                                fontWeight = FontWeight.SemiBold
                                            )
                                        }
                                        if(row.grid != ""){
                                            Spacer(modifier = Modifier.height(5.dp))
                                            Text(
                                                "Griglia: "+row.grid,
                                                color = ComposeThemeColor.Shared.color(
                                                    theme,
                                                    "title"
                                                )
                                                    .copy(alpha = 0.5f),
                                                fontSize = 15.sp,
                                                fontWeight = FontWeight.SemiBold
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
