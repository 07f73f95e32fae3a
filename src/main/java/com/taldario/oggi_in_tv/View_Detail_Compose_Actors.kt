/*
 * Shows a horizontal strip of actor cards and, when a card's photo is tapped, a full-width dialog
 * with a larger copy of that photo and the actor's name. View_Detail_Compose_Actors owns two
 * remembered states, the zoom image URL and the selected actor, and hands both to every cell and
 * to the dialog. A cell click writes both states, and a non-empty URL is the only thing that makes
 * the parent compose the dialog. Every way of closing the dialog sets the URL back to empty, which
 * removes it. The selected actor is only ever overwritten by the next tap, never reset.
 */
package com.taldario.oggi_in_tv

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.taldario.oggi_in_tv.structs.DetailDataMoreStruct

/**
 * One fixed-width card: the photo fills the space above a two-line caption of name and alias.
 */
@Composable
fun View_Detail_Compose_Actor_Cell(row: DetailDataMoreStruct.Actors, zoomImage: MutableState<String>, selected: MutableState<DetailDataMoreStruct.Actors?>) {
    val shape = RoundedCornerShape(10.dp)
    Card(
        modifier = Modifier
            .padding(7.dp)
            .width(180.dp)
            .fillMaxHeight(),
            shape = shape,
            elevation = 5.dp
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The image field is a URL template whose "{SIZE}" token is replaced with "300x0" for
            // the thumbnail. Clicking is disabled when the image is empty, so an actor without a
            // photo cannot open the zoom. The same person placeholder covers loading, failure and
            // a null model.
            AsyncImage(
                model = row.image.replace("{SIZE}", "300x0"),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .clickable(enabled = row.image != "") {
                        // The zoom uses the same template at the larger "720x0" size. Making this
                        // value non-empty is what makes the parent show the dialog.
                        zoomImage.value = row.image.replace("{SIZE}", "720x0")
                        // Set together with the URL so the dialog caption matches the tapped
                        // photo.
                        selected.value = row
                    },
                placeholder = painterResource(R.drawable.placeholder_person),
                error = painterResource(R.drawable.placeholder_person),
                fallback = painterResource(R.drawable.placeholder_person),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)) {
                Text(
                    text = row.name,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The alias is drawn at half opacity under the name.
                Text(
                    text = row.alias,
                    modifier = Modifier.alpha(0.5F),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
/**
 * Row of actor cards, plus the zoom dialog while a zoom URL is set.
 */
@Composable
fun View_Detail_Compose_Actors(actors: ArrayList<DetailDataMoreStruct.Actors>) {
    // An empty string means no zoom is open.
    val zoomImage = remember { mutableStateOf("") }
    val selected = remember { mutableStateOf<DetailDataMoreStruct.Actors?>(null) }
    LazyRow(modifier = Modifier
        .fillMaxWidth()
        .height(240.dp)) {
        // Items are requested by count, and getOrNull turns an index past the end into nothing
        // instead of an exception.
        items(actors.size) { index ->
            actors.getOrNull(index)?.let {
                View_Detail_Compose_Actor_Cell(it, zoomImage, selected)
            }
        }
    }
    // The dialog stays composed only while the URL is non-empty. Clearing it removes the dialog
    // together with its remembered loading and animation state, so the next zoom starts fresh.
    if(zoomImage.value.count() > 0) {
        View_Detail_Compose_Actors_Zoom(zoomImage, selected)
    }
}

/**
 * Full-width dialog that reveals the zoomed image once it has loaded.
 */
@Composable
fun View_Detail_Compose_Actors_Zoom(zoomImage: MutableState<String>, selected: MutableState<DetailDataMoreStruct.Actors?>) {
    // Stays true until the image's onSuccess fires, and keeps the spinner visible until then.
    val loading = remember { mutableStateOf(true) }
    val showAnimation = remember { mutableStateOf(false) }
    // Before the load, the corners sit at 100 dp and the scale at 0, so the image is invisible
    // behind the spinner. On success, the corners ease to 0 over 300 ms and the scale grows to 1
    // over 100 ms.
    val cornerAnimation by animateFloatAsState(if (showAnimation.value) 0f else 100f, animationSpec = tween(durationMillis = 300, easing = LinearEasing))
    val scaleAnimation by animateFloatAsState(if (showAnimation.value) 1f else 0f, animationSpec = tween(durationMillis = 100, easing = LinearEasing))
    // Turning off the platform default width lets the dialog span the whole screen width.
    val properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    )
    // Back press and outside taps both clear the URL, and clearing it is what actually closes the
    // dialog.
    Dialog(
        onDismissRequest = {
            zoomImage.value = ""
        },
        properties = properties
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(1F),
            shape = RoundedCornerShape(5F, 5F, 5F, 5F),
            color = Color.Transparent,
            elevation = 0.dp
        ) {
            // A tap on the transparent backdrop around the image also closes the zoom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .clickable {
                        zoomImage.value = ""
                    },
                contentAlignment = Alignment.Center
            ) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomStart) {
                    // onSuccess starts both animations and hides the spinner. onError clears the
                    // URL, so a failed load closes the dialog instead of leaving a spinner.
                    AsyncImage(
                        model = zoomImage.value,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(RoundedCornerShape(cornerAnimation.dp))
                            .fillMaxWidth()
                            .graphicsLayer {
                                // Scale and alpha share one animated value, so the image grows and
                                // fades in together.
                                scaleY = scaleAnimation
                                scaleX = scaleAnimation
                                alpha = scaleAnimation
                            }
                            .clickable(enabled = true) {
                                zoomImage.value = ""
                            },
                        onSuccess = { state ->
                            showAnimation.value = true
                            loading.value = false
                        },
                        onError = {
                            zoomImage.value = ""
                        },
                        contentScale = ContentScale.FillWidth
                    )

                    // The caption is drawn only when an actor is selected. It sits at the image's
                    // bottom-left and fades in with the same value as the image.
                    selected.value?.let { actor ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(10.dp)
                                .graphicsLayer {
                                    alpha = scaleAnimation
                                }
                        ) {
                            Text(
                                text = actor.name,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            Text(
                                text = actor.alias,
                                modifier = Modifier.alpha(0.5F),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
                // The spinner is centred in the outer box, over the still-hidden image.
                if (loading.value) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
