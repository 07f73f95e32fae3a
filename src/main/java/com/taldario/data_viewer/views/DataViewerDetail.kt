/*
 * Shows one item of a fetched list as a detail screen: a header image that fades and shifts as the
 * user scrolls, then the item's title and detail text on a themed background. A one-shot effect
 * asks DataApi for the container matching partOf and value. It stores the result in remembered
 * state and clears the loading flag. The body reads that state and the item at the selected index,
 * so it recomposes once data arrives. While loading, placeholder shimmers cover the image and
 * texts, and an extra overlay box covers the header area.
 */
package com.taldario.data_viewer.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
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
import com.taldario.data_viewer.structs.getImage
import kotlin.math.min

/**
 * theme picks colours through ComposeThemeColor by name, and open is the starting index into the
 * loaded list.
 */
@Composable
fun DataViewerDetail(
    navController: NavController,
    theme: Int,
    partOf: String,
    value: String,
    open: Int
) {
    val scrollState = rememberScrollState()
    // The context is read during composition so the effect below can pass it to the API call.
    val context = LocalContext.current

    // Starts as a default-constructed DataContainer and is replaced whole when the fetch returns a
    // container; remember keeps it across recompositions.
    val dataContainer = remember { mutableStateOf(DataContainer()) }
    // Seeded from open only on first composition; because remember has no key, a later different
    // open is ignored.
    val selectedIndex = remember { mutableStateOf(open) }
    val isLoading = remember { mutableStateOf(true) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and does not run
    // again when partOf or value change. A null result leaves isLoading true, so every placeholder
    // stays visible.
    LaunchedEffect(key1 = Unit, block = {
        val container = DataApi.Shared.getListFor(context, partOf, value)
        if (container != null) {
            dataContainer.value = container
            isLoading.value = false
            container.toString()
        }
    })

    Box {
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top
        ) {

            // getOrNull skips the whole item UI when the index is outside the list. For example,
            // open = 5 with three items draws nothing here, leaving only the loading overlay while
            // isLoading is true.
            dataContainer.value.data.getOrNull(selectedIndex.value)?.let { item ->

                AsyncImage(
                    model = item.image.getImage("400x0"),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .placeholder(
                            visible = isLoading.value,
                            color = Color.Gray.copy(alpha = 0.1f),
                            highlight = PlaceholderHighlight.fade(
                                highlightColor = Color.Gray.copy(
                                    alpha = 0.2f
                                )
                            ),
                        )
                        // fade out and parallax-shift the header image while scrolling
                        .graphicsLayer {
                            // A scroll of 0 gives alpha 1, 450 px gives 0.5, and 900 px gives 0.
                            alpha = min(1f, 1 - (scrollState.value / 900f))
                            // The two negations cancel, so the image moves down by half the scroll
                            // distance. For example, a 200 px scroll gives translationY 100, so
                            // the header appears to scroll at half speed.
                            translationY = -scrollState.value * -0.5f
                        },
                    contentScale = ContentScale.Crop
                )

                Column(
                    modifier = Modifier
                        .background(ComposeThemeColor.Shared.color(theme, "bgContent"))
                        .fillMaxWidth()
                        .padding(15.dp),
                    verticalArrangement = Arrangement.Top,
                ) {

                    Spacer(modifier = Modifier.height(10.dp))

                    Text(
                        text = item.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .placeholder(
                                visible = isLoading.value,
                                color = Color.Gray.copy(alpha = 0.1f),
                                highlight = PlaceholderHighlight.fade(
                                    highlightColor = Color.Gray.copy(
                                        alpha = 0.2f
                                    )
                                ),
                            ),
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )

                    Spacer(modifier = Modifier.height(30.dp))

                    Text(
                        text = item.detail,
                        modifier = Modifier
                            .fillMaxWidth()
                            .placeholder(
                                visible = isLoading.value,
                                color = Color.Gray.copy(alpha = 0.1f),
                                highlight = PlaceholderHighlight.fade(
                                    highlightColor = Color.Gray.copy(
                                        alpha = 0.2f
                                    )
                                ),
                            ),
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 16.sp,
                        lineHeight = 30.sp
                    )

                }

            }
        }
        // Drawn after the Column inside the Box, so it sits on top of the header area. Its 180 dp
        // height matches the image, which keeps a placeholder visible even when no item is drawn
        // yet.
        if (isLoading.value) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .placeholder(
                        visible = true,
                        color = Color.Gray.copy(alpha = 0.1f),
                        highlight = PlaceholderHighlight.fade(
                            highlightColor = Color.Gray.copy(
                                alpha = 0.2f
                            )
                        ),
                    )
            )
        }
    }
}
