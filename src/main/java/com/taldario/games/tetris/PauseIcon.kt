package com.taldario.games.tetris

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Renders the pause/resume toggle icon.
 *
 * States:
 * - **Paused** — shows a "play" icon, signalling that tapping will resume.
 * - **Running** — shows a "pause" icon, signalling that tapping will pause.
 *
 * Both icons are loaded from a remote image service, tinted white and rendered at 25 × 25 dp.
 *
 * @param pause Reactive pause flag; drives which icon URL is loaded.
 */
@Composable
fun PauseIcon(pause: MutableState<Boolean>) {

    // Both icon URLs are this prefix plus the file name and a /get/WxH.png size suffix.
    val cloudImageUrlPrefix = "https://cdn.example/v1/natural_remedies/s3/app-database/images/oggi-in-tv/tetris/"
    // Requested pixel size. With 100 the URL ends in /get/100x100.png, which is larger than the 25
    // dp display size.
    val size:Int = 100

    // Reading pause.value here makes the icon recompose and load the other URL when the flag
    // changes.
    if( pause.value ) {
        AsyncImage(
            model = "${cloudImageUrlPrefix}play.png/get/${size}x${size}.png",
            contentDescription = null,
            modifier = Modifier.size(25.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
    } else {
        AsyncImage(
            model = "${cloudImageUrlPrefix}pause.png/get/${size}x${size}.png",
            contentDescription = null,
            modifier = Modifier.size(25.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }

}
