/*
 * Draws a horizontal strip of day buttons, one per entry in data.data, with the view model's
 * currentSelected LiveData as the single shared selection state. The list composable passes each
 * entry and the view model to the button composable. Each button observes currentSelected to pick
 * its colors, and writes its own row back to it when the finger lifts, so every observing button
 * recomposes. Press feedback is local to each button: a remembered flag drives its scale and alpha
 * animations.
 */
package com.taldario.oggi_in_tv

import android.view.MotionEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.dp

import com.taldario.common.ComposeThemeColor
import com.taldario.common.getAvailableDaysStructMain

@Composable
fun ViewStub_ExtraElements_Days_Adapter_Compose( theme: Int,
                                                 mViewModelMain: com.taldario.oggi_in_tv.MainActivity_VideoModel?,
                                                 data: getAvailableDaysStructMain) {

    // The item count comes from data.data.size; getOrNull means an index with no entry emits no
    // button instead of throwing.
    LazyRow(
        modifier = Modifier
            .background(ComposeThemeColor.Shared.color(theme, "actionBar"))
            .fillMaxWidth()
            .height(50.dp),
        content = {
            items(
                count = data.data.size,
                itemContent = { i ->
                    data.data.getOrNull(i)?.let { itemAt ->
                        ViewStub_ExtraElements_Days_Adapter_Compose_Button(itemAt, mViewModelMain)
                    }
                }
            )
        })
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ViewStub_ExtraElements_Days_Adapter_Compose_Button(
    row: com.taldario.common.GetAvailableDaysStruct,
    mViewModelMain: com.taldario.oggi_in_tv.MainActivity_VideoModel?
) {

    // Null when the view model or its currentSelected is null, which leaves the button undrawn
    // below.
    val selectedDay = mViewModelMain?.currentSelected?.observeAsState()
    // True only while a finger is down on this button; both animations below read it.
    val scaleAnimationState = remember { mutableStateOf(false) }
    // Pressing shrinks the button from 1 to 0.95 over 300 ms, and release or cancel grows it back.
    val scaleAnimation = animateFloatAsState(
        targetValue = if (scaleAnimationState.value) 0.95f else 1f,
        animationSpec = tween(durationMillis = 300, easing = LinearOutSlowInEasing)
    )
    val opacityAnimation = animateFloatAsState(
        targetValue = if (scaleAnimationState.value) 0.8f else 1f,
        animationSpec = tween(durationMillis = 300, easing = LinearOutSlowInEasing)
    )

    // Nothing is emitted while no day is selected, so buttons only appear once currentSelected
    // holds a value.
    selectedDay?.value?.let { itselected ->
        val buttonColor = animateColorAsState(
            targetValue = if (itselected.day == row.day) {
                Color.White
            } else {
                Color.Transparent
            },
            animationSpec = tween(durationMillis = 600, easing = LinearOutSlowInEasing)
        )
        // Text colors are the inverse of the background: black on white when selected, white on
        // the transparent strip otherwise.
        val textColor = animateColorAsState(
            targetValue = if (itselected.day == row.day) {
                Color.Black
            } else {
                Color.White
            },
            animationSpec = tween(durationMillis = 600, easing = LinearOutSlowInEasing)
        )
        // One shape is used for both clip and border so the outline follows the rounded corners.
        val shape = RoundedCornerShape(7.dp)
        Box(
            modifier = Modifier
                .padding(horizontal = 5.dp, vertical = 5.dp)
                .graphicsLayer {
                    // Read inside the layer block, so animation frames update the drawing without
                    // recomposing the Box.
                    scaleX = scaleAnimation.value
                    scaleY = scaleAnimation.value
                    this.alpha = opacityAnimation.value
                }
                .clip(shape)
                .background(buttonColor.value)
                .border(1.dp, color = Color.White.copy(alpha = 0.5f), shape = shape)
                .width(90.dp)
                .fillMaxHeight()
                .pointerInteropFilter { motionEvent ->
                    when (motionEvent.action) {
                        // Returning true on DOWN claims the gesture, so the later UP or CANCEL is
                        // delivered here.
                        MotionEvent.ACTION_DOWN -> {
                            scaleAnimationState.value = true
                            true
                        }
                        MotionEvent.ACTION_UP -> {
                            scaleAnimationState.value = false
                            // Selection is committed on release, not press, and is matched
                            // elsewhere by the day field only.
                            mViewModelMain?.currentSelected?.value = row
                            true
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            // A cancelled gesture restores size and opacity without changing the
                            // selection.
                            scaleAnimationState.value = false
                            true
                        }
                        else -> {
                            // Other actions, such as moves, are not consumed.
                            false
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = row.readable,
                color = textColor.value
            )
        }
    }
}
