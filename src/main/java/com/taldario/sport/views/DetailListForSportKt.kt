/*
 * Shows the detail screen for one sport event. DetailListForSport fetches the whole list for a
 * sport type once and keeps the result in state. It then picks the row whose eventHash matches the
 * requested hash and renders it in a LazyColumn: first a DetailHeader item, then one card for each
 * entry in that row's eventData. Three skeleton rows fill the list until a non-null response
 * arrives. DetailHeader reads the list's LazyListState, so it can drift and fade as the list
 * scrolls.
 */
package com.taldario.sport.views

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
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.api.SportApi
import com.taldario.sport.structs.ListForSportContainer
import com.taldario.sport.structs.ListForSportRow
import com.taldario.sport.structs.formatTime

/**
 * Draws the event header (logo, type, date, country, name and info) on the section header
 * background. It receives the same LazyListState that drives the enclosing list, which is how the
 * scroll effect below knows the header's position.
 */
@Composable
fun DetailHeader(theme: Int, scrollState: LazyListState, type: String, row: ListForSportRow){
    Row(
        modifier = Modifier
            .background(ComposeThemeColor.Shared.color(theme, "sectionHeaderTitle"))
            .fillMaxWidth(1f)
            .padding(horizontal = 10.dp, vertical = 7.dp)
            .graphicsLayer {
                // The scroll offset describes the first visible item, and this header is always
                // item 0 when present, so the effect is applied only while the header is still at
                // the top.
                if (scrollState.firstVisibleItemIndex == 0) {
                    // Shifting down by half the scroll distance makes the header move at half
                    // speed against the list. For example, an offset of 200 px gives translationY
                    // 100 px and alpha 1 - 200/1000 = 0.8, so the header is fully transparent at a
                    // 1000 px offset. The state is read inside the graphicsLayer block, which in
                    // Compose lets scroll changes update the layer without recomposing the Row.
                    translationY = scrollState.firstVisibleItemScrollOffset.toFloat() * 0.5f
                    alpha = 1f - scrollState.firstVisibleItemScrollOffset.toFloat() / 1000f
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){

            val context = LocalContext.current
            // The painter is remembered across recompositions and uses the ImageLoader supplied
            // through LocalImageLoader. The URL comes from getImage with the eventLogo and the
            // size and format arguments.
            val imagePainterLogo = rememberImagePainter(
                imageLoader = LocalImageLoader.current,
                request = ImageRequest.Builder(context)
                    .data(getImage(row.eventLogo, "300x0", "png"))
                    .build()
            )

            androidx.compose.foundation.Image(
                painter = imagePainterLogo,
                contentDescription = null,
                modifier = Modifier
                    .width(25.dp)
                    .height(25.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = Modifier.width(20.dp))

            Column(
                verticalArrangement = Arrangement.Top
            ) {

                // The secondary texts are white at reduced alpha instead of a theme colour, so
                // they rely on the darker header background for contrast.
                Text(
                    text = row.type,
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.height(5.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {

                    // eventDay is passed to formatTime together with both patterns, and the result
                    // is shown unchanged.
                    Text(
                        text = formatTime(row.eventDay, "dd MMM yyyy, HH:mm", "HH:mm"),
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    Text(
                        text = row.eventCountry,
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                }

                Spacer(modifier = Modifier.height(15.dp))


                Text(
                    text = row.eventName,
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.height(15.dp))


                Text(
                    text = row.eventInfo,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )



            }


        }

    }

}



/**
 * The screen for one event: type selects which list to fetch, and hash selects the event inside
 * that list.
 */
@Composable
fun DetailListForSport(navController: NavHostController, theme: Int, type: String, hash: String) {

    val context = LocalContext.current


    // Starts as an empty container, so the lookup effect can run before any data arrives and
    // simply finds nothing.
    val dataAll = remember { mutableStateOf(ListForSportContainer()) }
    // Kept in state because it is a key of the lookup effect, so a new value here would trigger a
    // new search in the loaded data.
    var currentHash = remember { mutableStateOf(hash) }
    var dataCurrent = remember { mutableStateOf<ListForSportRow?>(null) }

    val scrollState = rememberLazyListState()

    // Cleared only when the API returns a non-null result. If the call returns null, the skeleton
    // rows stay on screen.
    val isLoading = remember { mutableStateOf(true) }

    val flagRefreshAdBanner = remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once each time this composable enters composition. A later
    // change to the type argument does not fetch again.
    LaunchedEffect(Unit) {
        val res = SportApi.Shared.getListFor(context, type)
        if (res != null) {
            dataAll.value = res
            isLoading.value = false
        }
    }


    // Runs again whenever the container object or the hash changes. firstOrNull yields null when
    // no row carries the hash, for example while dataAll is still the empty initial container.
    LaunchedEffect(dataAll.value, currentHash.value){
        dataCurrent.value = dataAll.value.data.firstOrNull { it.eventHash == currentHash.value }
    }


    LazyColumn(
        state = scrollState
    ) {

        // Three placeholder rows stand in for content while loading.
        if(isLoading.value){

            items(3) {
                ListForSportRowSkeletonView(
                    theme = theme
                )
            }

        }else {

            // Copied into a local val so the null check below smart-casts; a state property cannot
            // be smart-cast.
            val dataBlock = dataCurrent.value

            // If loading finished but no row matched the hash, neither branch adds items, and the
            // list stays empty.
            if (dataBlock != null) {

                // The header is added as the list's first item, which is the position the index
                // check in DetailHeader relies on.
                item {
                    DetailHeader(
                        theme = theme,
                        scrollState = scrollState,
                        type = dataBlock.typeSlug,
                        row = dataBlock
                    )
                }


                // The item count is taken from eventData's size at composition, and getOrNull
                // guards each index lookup so an out-of-range index only skips the card.
                items(dataBlock.eventData.size) { index ->

                    val row = dataBlock.eventData.getOrNull(index)

                    if (row != null) {

                        // Each entry becomes a themed card with its logo on the left and its
                        // details stacked on the right.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth(1f)
                                .padding(horizontal = 10.dp, vertical = 3.dp),
                            shape = RoundedCornerShape(2.dp),
                            backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent"),
                            contentColor = ComposeThemeColor.Shared.color(theme, "title")
                        ) {

                            Row(
                                modifier = Modifier.padding(12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {


                                // Shadows the outer context with the same LocalContext value so
                                // the image request can be built inside this item's scope.
                                val context = LocalContext.current
                                val imagePainter = rememberImagePainter(
                                    imageLoader = LocalImageLoader.current,
                                    request = ImageRequest.Builder(context)
                                        .data(getImage(row.logo, "300x0", "png"))
                                        .build()
                                )

                                androidx.compose.foundation.Image(
                                    painter = imagePainter,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(30.dp)
                                        .height(30.dp),
                                    contentScale = ContentScale.Fit
                                )


                                Spacer(modifier = Modifier.width(10.dp))

                                Column(
                                    verticalArrangement = Arrangement.Top
                                ) {

                                    // SpaceBetween puts the name at the start and the team at the
                                    // end of the full-width row.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(1f),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                    ) {

                                        Text(
                                            text = row.name,
                                            color = ComposeThemeColor.Shared.color(theme, "title").copy(
                                                alpha = 0.8f
                                            ),
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )

                                        Text(
                                            text = row.team,
                                            color = ComposeThemeColor.Shared.color(theme, "title").copy(
                                                alpha = 0.4f
                                            ),
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            textAlign = TextAlign.End
                                        )

                                    }

                                    // The time line gates the whole block. Laps and grid are
                                    // checked only inside it, so an entry with an empty time but
                                    // laps "5" shows neither of them.
                                    if (row.time != "") {
                                        Spacer(modifier = Modifier.height(10.dp))
                                        Text(
                                            text = "Tempo: ${row.time}",
                                            color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                        // Laps is shown under the time only when it is non-empty.
                                        if (row.laps != "") {
                                            Spacer(modifier = Modifier.height(5.dp))
                                            Text(
                                                text = "Giri: ${row.laps}",
                                                color = ComposeThemeColor.Shared.color(theme, "title").copy(
                                                    alpha = 0.5f
                                                ),
                                                fontSize = 15.sp,
                                                fontWeight = FontWeight.SemiBold
                                            )
                                        }

                                        // Grid is checked on its own, so it can appear without a
                                        // laps line when laps is empty.
                                        if (row.grid != "") {
                                            Spacer(modifier = Modifier.height(5.dp))
                                            Text(
                                                text = "Griglia: ${row.grid}",
                                                color = ComposeThemeColor.Shared.color(theme, "title").copy(
                                                    alpha = 0.5f
                                                ),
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
