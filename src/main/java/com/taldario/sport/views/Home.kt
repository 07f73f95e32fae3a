/*
 * Shows a sports home screen: a three-column grid of tappable cards, then an optional full-width
 * "Oggi" list underneath. Four remembered states drive it: loading, error, the card data and the
 * today list. refreshData fills these states in a coroutine. A LaunchedEffect runs it once when
 * the screen first appears, and the retry view runs it again. Every branch below only reads these
 * states, so recomposition picks up each change to them.
 */
package com.taldario.sport.views

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.item
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.ListCellRow
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.HomeContainer
import com.taldario.sport.structs.ListForSportContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun Home(
    theme: Int,
    openDeepLink: (deeplink: String) -> Unit,
) {
    // The context is captured once here so the coroutine in refreshData can pass it to both
    // SportApi calls.
    val context = LocalContext.current
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf(false) }
    val data = remember { mutableStateOf(HomeContainer()) }
    // This list starts empty and stays empty until its fetch succeeds, so the "Oggi" section stays
    // hidden until then.
    val dataToday = remember { mutableStateOf(ListForSportContainer()) }

    // The function clears the error and shows the skeletons before launching, so a retry from
    // TryAgain switches straight back to the loading view. Data from an earlier successful load is
    // not cleared.
    fun refreshData(scope: CoroutineScope) {
        error.value = false
        loading.value = true
        // The two requests run one after the other in the same coroutine. Loading ends as soon as
        // the card data arrives, so the today rows can appear after the cards are already showing.
        scope.launch {
            // Box Data
            SportApi.getHomeData(context)?.also {
                data.value = it
                loading.value = false
            } ?: run {
                // A null result from getHomeData switches to the TryAgain view. The today request
                // below still runs, but its rows stay hidden while the error is set.
                error.value = true
                loading.value = false
            }
            // Items
            SportApi.getListFor(context, type = "today")?.also{
                dataToday.value = it
            }
        }
    }

    val scope = rememberCoroutineScope()
    // The Unit key makes this effect run only on the first composition, not on recompositions. The
    // fetch itself runs in the remembered scope, which is tied to this composable's time in the
    // composition.
    LaunchedEffect(Unit){
        refreshData(scope)
    }

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // In the error state the whole grid is replaced by the retry view.
        if(error.value == true) {
            TryAgain{ refreshData(scope) }
        } else {
            // GridCells.Fixed(3) puts three cards in each row. Items that span all three columns
            // act as full-width rows.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
            ) {
                if (loading.value == true) {
                    // Two placeholder cells fill the first two of the three columns while loading.
                    items(2) {
                        OverlaySkeleton(appSkeleton)
                    }
                }
                // The count comes from the list size. getOrNull skips any index that is out of
                // range instead of throwing.
                if (loading.value == false) {
                    // Box Data
                    items(data.value.data.size) { index ->
                        data.value.data.getOrNull(index)?.also {
                            // Tapping a card with rif 12 calls openDeepLink("sport/12").
                            Card(
                                onClick = {
                                    openDeepLink.invoke("sport/${it.rif}")
                                },
                                modifier = Modifier.padding(5.dp),
                                shape = RoundedCornerShape(7.dp),
                                backgroundColor = ComposeThemeColor.color(theme, "bgContent"),
                                contentColor = ComposeThemeColor.color(theme, "title"),
                                elevation = 5.dp
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // The image is drawn into a fixed 70 by 70 dp box with
                                    // ContentScale.Fit, so any source size keeps its proportions
                                    // inside the cell.
                                    Image(
                                        painter = rememberImagePainter(
                                            data = it.image.getImage(
                                                size = "500x0",
                                                format = "png"
                                            ),
                                            imageLoader = LocalImageLoader.current
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier.width(70.dp).height(70.dp),
                                        contentScale = ContentScale.Fit,
                                    )
                                    // maxLines = 1 keeps each title to one line, so cards in the
                                    // same grid row keep the same height.
                                    Text(
                                        it.title,
                                        modifier = Modifier.padding(5.dp),
                                        fontWeight = FontWeight.SemiBold,
                                        fontSize = 15.sp,
                                        maxLines = 1
                                    )
                                    Spacer(modifier = Modifier.height(5.dp))
                                }
                            }
                        }
                    }
                    // Oggi
                    if (dataToday.value.data.isNotEmpty()) {
                        // Spanning all three columns makes this header take a full grid row above
                        // the today rows.
                        item(span = { GridItemSpan(3) }) {
                            Column(verticalArrangement = Arrangement.Top,) {
                                Spacer(modifier = Modifier.height(15.dp))
                                Text(
                                    "Oggi",
                                    modifier = Modifier.padding(15.dp),
                                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f),
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                )
                            }
                        }
                        // Each today row also spans all three columns, so this part of the grid
                        // reads as a single-column list.
                        items(dataToday.value.data.size, span = { GridItemSpan(3) }) { index ->
                            dataToday.value.data.getOrNull(index)?.also{
                                // Deep links from the row are passed unchanged to this screen's
                                // openDeepLink.
                                ListCellRow(
                                    theme = theme,
                                    type = it.typeSlug,
                                    match = it,
                                    fromHome = true,
                                    openDeepLink = {
                                        deepLink ->
                                        openDeepLink.invoke(deepLink)
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
