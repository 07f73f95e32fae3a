/*
 * Renders one horizontal slideshow section. It fetches slideshow data for `partOf` and the row's
 * source, shows shimmer placeholders while loading, then draws a titled LazyRow of image cards.
 * Each card can navigate to a route built from its deep-link fields. Each card's image also slides
 * sideways as the row scrolls, using the same LazyList state. The remembered loading flag and data
 * container are written by the effect and read by the layout.
 */
package com.taldario.data_viewer.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.api.DataApi
import com.taldario.data_viewer.structs.DataContainer
import com.taldario.data_viewer.structs.DataRow
import com.taldario.data_viewer.structs.getImage

@Composable
fun DefaultSlideShow(navController: NavController, theme : Int,partOf: String,row: DataRow){
    val context = LocalContext.current


    // Starts true and is cleared only after a non-null fetch result, so the placeholders are what
    // the user sees until data arrives.
    val isLoading = remember { mutableStateOf(true) }

    // Holds an empty container until the fetch replaces it; the list is only drawn after
    // `isLoading` turns false.
    val dataObj = remember { mutableStateOf(DataContainer()) }

    // Shared by the LazyRow and every image's `graphicsLayer`, so the parallax reads the same
    // scroll position that the row lays out with.
    val scrollState = rememberLazyListState()


    // Keyed on `Unit`, so the effect runs once while this composable stays in the composition;
    // later changes to `partOf` or `row` do not refetch.
    LaunchedEffect(key1 = Unit) {
        // On a null result the elvis return skips the next line, leaving `isLoading` true and the
        // skeleton on screen.
        dataObj.value = DataApi.Shared.getSlideshowData(context,partOf,row.source) ?: return@LaunchedEffect
        isLoading.value = false
    }



    Column(verticalArrangement = Arrangement.Top) {

        Spacer(modifier = Modifier.height(10.dp))
        // The skeleton mirrors the final layout: a 31dp bar where the title goes and three 150dp
        // rounded squares the size of the cards.
        if(isLoading.value){
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(31.dp)
                .padding(horizontal = 10.dp, vertical = 0.dp)
                .clip(RoundedCornerShape(2.dp))
                .placeholder(
                    visible = true,
                    color = Color.Gray.copy(alpha = 0.1f),
                    highlight = PlaceholderHighlight.fade(
                        highlightColor = Color.Gray.copy(
                            alpha = 0.2f
                        )
                    )
                ))
            Row(
                horizontalArrangement = Arrangement.Start
            ) {

                // This `row` shadows the `row` parameter inside the loop and only counts the three
                // placeholder boxes.
                for(row in 0..2) {
                    Box(
                        modifier = Modifier
                            .padding(10.dp)
                            .width(150.dp)
                            .height(150.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .placeholder(
                                visible = true,
                                color = Color.Gray.copy(alpha = 0.1f),
                                highlight = PlaceholderHighlight.fade(
                                    highlightColor = Color.Gray.copy(
                                        alpha = 0.2f
                                    )
                                )
                            )
                    )
                }

            }
        }
        else{
            // An empty title hides the heading, and the cards start right after the top spacer.
            if(row.title != ""){
                Text(text = row.title,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    color = ComposeThemeColor.Shared.color(theme,"title"),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold)
            }
            LazyRow(
                state = scrollState
            ) {
                // Items are built by index, and that index is reused in the auto-detail route and
                // in the parallax lookup; an out-of-range index composes nothing.
                items(dataObj.value.data.size) { index ->

                    val item = dataObj.value.data.getOrNull(index) ?: return@items

                    // The card is clickable only when `deepLink` is non-empty and `deepLinkType`
                    // is not "none"; otherwise taps do nothing.
                    Card(modifier = Modifier
                        .padding(10.dp)
                        .width(150.dp)

                        .clip(RoundedCornerShape(12.dp))
                        .clickable(enabled = item.deepLink != "" && item.deepLinkType != "none") {
                            if(item.deepLink != ""){
                                if(item.deepLinkType == "auto-detail"){
                                    // For "auto-detail" the item's position is appended. For
                                    // example, `partOf` "news", `deepLink` "42" and index 3 give
                                    // "section-v8/detail/news/42/3". `launchSingleTop` prevents a
                                    // second copy when the same route is already on top.
                                    navController.navigate("section-v8/detail/$partOf/${item.deepLink}/$index"){
                                        launchSingleTop = true
                                    }
                                }
                                else{
                                    // Any other type becomes the route segment itself, with no
                                    // index. For example, type "list" gives
                                    // "section-v8/list/news/42".
                                    navController.navigate("section-v8/${item.deepLinkType}/$partOf/${item.deepLink}"){
                                        launchSingleTop = true
                                    }
                                }
                            }
                        },
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Box(
                            contentAlignment = Alignment.BottomStart
                        ) {
                            AsyncImage(
                                model = item.image.getImage("500x500"),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(150.dp)
                                    .height(150.dp)
                                    // Parallax: shift the image by the item's distance from the viewport centre
                                    .graphicsLayer {
                                        // Scaling by 1.5 around the centre makes the image
                                        // overhang the 150dp box by 37.5dp per side. That is more
                                        // than the roughly 10dp shift, so the clipped card shows
                                        // no empty edge.
                                        scaleX = 1.5f
                                        scaleY = 1.5f
                                        try {
                                            // `visibleItemsInfo` is indexed from the first visible
                                            // item, so this converts the absolute index. For an
                                            // item not on screen the lookup throws and the catch
                                            // keeps the old translation.
                                            val currentItem = index - scrollState.firstVisibleItemIndex
                                            val midItem =
                                                scrollState.layoutInfo.viewportSize.width / 2f
                                            // The offset is the item's leading edge. With a 1000px
                                            // viewport, `midItem` is 500. An offset of 500 gives
                                            // no shift, an offset of 0 gives -10dp, and an offset
                                            // of 1000 gives +10dp.
                                            translationX =
                                                ((midItem - scrollState.layoutInfo.visibleItemsInfo[currentItem].offset) / midItem) * (-10).dp.toPx()
                                        } catch (e: Exception) {
                                            // Item not among the visible items: keep the previous translation
                                        }
                                    },
                                contentScale = ContentScale.Crop
                            )

                            // The transparent-to-80%-black gradient sits at the bottom of the
                            // image, per the parent's BottomStart alignment, so the white title
                            // stays readable over bright pictures.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color.Black.copy(alpha = 0.0f),
                                            Color.Black.copy(alpha = 0.8f)
                                        )
                                    )
                                )) {
                                Text(
                                    text = item.title,
                                    modifier = Modifier.padding(10.dp),
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    }
                }

            }
        }



        // Applied in both the loading and the loaded state, so the section keeps the same bottom
        // gap either way.
        Spacer(modifier = Modifier.height(15.dp))
    }
}
