/*
 * Renders a collapsible bar with two rows of selector buttons driven by the view model. The top
 * row sets viewModelData.type to one of the configured available types. The bottom row picks one
 * of the views listed for that type and reports the tapped view's index through onChange. Each
 * button is drawn by ButtonChooser, which highlights itself when its rif equals the MutableState
 * it shares with its siblings. Changing the type resets the bottom-row selection to the new type's
 * first view and reports index 0.
 */
package com.taldario.oggi_in_tv

import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

/**
 * Taps are handled in the interop filter. On ACTION_UP the button writes rif into current, starts
 * a dim-and-restore pulse, and calls onChange with its own index. Every button given the same
 * current re-colors, because each compares its rif against that shared value.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ButtonChooser(title: String, buttonRoundCorners: Dp, buttonMinSize: Dp, index: Int, rif: String, current : MutableState<String>, onChange : (Int) -> Unit) {

    // -1 idle, 0 dims the button after a tap, 1 brings it back
    val isAnimating = remember { mutableStateOf(-1) }
    // A tap sets isAnimating to 0, so alpha eases to 0.7 over 70 ms. The finished listener then
    // sets it to 1, and alpha returns to 1 over another 70 ms. Finishing that sets it to -1, so
    // one tap gives a pulse of about 140 ms.
    val alpha: Float by animateFloatAsState(
        targetValue = if (isAnimating.value != 0) 1f else 0.7f,
        animationSpec = tween(
            durationMillis = 70,
            delayMillis = 0,
            easing = when (isAnimating.value) {
                // Only the restoring phase uses LinearOutSlowIn; dimming and idle use
                // FastOutSlowIn.
                1 -> LinearOutSlowInEasing
                else -> FastOutSlowInEasing
            },
        ),
        finishedListener = {
            if (isAnimating.value == 0) {
                isAnimating.value = 1
            } else if (isAnimating.value == 1) {
                isAnimating.value = -1
            }
        },
    )

    // True only while a finger is down on the button; it drives the press scale below.
    val isOpetated = remember { mutableStateOf(false) }

    // With a spring, press and release scale smoothly between 1 and 1.2. Only scaleY is applied,
    // so the button stretches vertically.
    val animation by animateFloatAsState(
        targetValue = if (isOpetated.value) 1.2f else 1f,
        animationSpec = spring()
    )

    // The selected button gets a dark fill with white text and an unselected one the reverse. Both
    // colors animate whenever current changes.
    val backgroundColor by animateColorAsState(
        Color(if (rif == current.value) android.graphics.Color.parseColor("#2D3544") else android.graphics.Color.parseColor("#ffffff"))
    )
    val contentColor by animateColorAsState(
        Color(if (rif == current.value) android.graphics.Color.parseColor("#ffffff") else android.graphics.Color.parseColor("#2D3544"))
    )

    Box(modifier = Modifier
        .fillMaxWidth(), contentAlignment = Alignment.Center) {
        OutlinedButton(
            onClick = {
                current.value = rif
                onChange(index)
            },
            border = BorderStroke(1.dp, Color(android.graphics.Color.parseColor("#385180")).copy(alpha = 0.5f)),
            modifier = Modifier
                .padding(5.dp)
                .defaultMinSize(minWidth = buttonMinSize)
                .pointerInteropFilter {
                    // Events other than down, up and cancel, such as ACTION_MOVE, change nothing.
                    when (it.action) {
                        MotionEvent.ACTION_DOWN -> isOpetated.value = true
                        MotionEvent.ACTION_UP -> {
                            isOpetated.value = false
                            // Selection happens on release, after the press scale is cleared and
                            // before the alpha pulse starts.
                            current.value = rif
                            isAnimating.value = 0
                            onChange(index)
                        }

                        // A cancelled gesture only undoes the press scale; nothing is selected and
                        // onChange is not called.
                        MotionEvent.ACTION_CANCEL -> isOpetated.value = false
                    }
                    // Returning true consumes every event reaching this filter.
                    true
                }
                .graphicsLayer {
                    // Scale and alpha are applied in the graphics layer, so the animation does not
                    // change the button's layout size.
                    scaleY = animation
                    this.alpha = alpha
                },
            shape = RoundedCornerShape(buttonRoundCorners),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = backgroundColor,
                contentColor = contentColor
            ),
            contentPadding = PaddingValues(horizontal = 5.dp, vertical = 5.dp)
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}


@Composable
fun TopMoviesTvTopButtons(viewModelData : TopMoviesTvViewModel, onChange : (Int) -> Unit) {

    // Holds the rif of the selected bottom-row view. It starts as the first view for the current
    // type, or as "" when the type has no views or an empty list, in which case no bottom-row
    // button is highlighted.
    val current = remember { mutableStateOf(viewModelData.configuration.views[viewModelData.type.value]?.getOrNull(0) ?: "") }

    // Both rows are shown at first.
    var showSettingsExt by remember { mutableStateOf(true) }

    Box(modifier = Modifier
        .background(color = MaterialTheme.colors.primary)
        .fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
        // The Box overlaps its children, so zIndex 10 keeps the arrow in the top-end corner drawn
        // above the rows and able to take clicks.
        Icon(
            imageVector = if (showSettingsExt) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = if (showSettingsExt) "Riduci" else "Espandi",
            modifier = Modifier
                .zIndex(10f)
                .clickable { showSettingsExt = !showSettingsExt }
                .padding(10.dp),
            tint = Color.White
        )

        AnimatedVisibility(visible = showSettingsExt) {
            // If the current type has no entry in views, nothing is rendered, not even the type
            // row.
            val views = viewModelData.configuration.views[viewModelData.type.value]

            if (views != null) {

                Column (modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Items are counted by size and fetched with getOrNull, so a missing entry
                        // is skipped instead of throwing.
                        items(viewModelData.configuration.availableTypes.size) { index ->
                            val item = viewModelData.configuration.availableTypes.getOrNull(index)

                            if (item != null) {
                                // Type buttons share viewModelData.type as their state. By the
                                // time this callback runs, ButtonChooser has already stored
                                // item.rif there, so the first view is looked up for the new type.
                                // The tapped index is ignored and 0 is reported to match that
                                // reset.
                                ButtonChooser(title = item.title, buttonRoundCorners = 5.dp, buttonMinSize = 100.dp, index, item.rif, viewModelData.type, onChange = {
                                    current.value = viewModelData.configuration.views[viewModelData.type.value]?.getOrNull(0) ?: ""
                                    onChange(0)
                                })
                            }
                        }
                    }

                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Example: with views = [a, b, c], tapping b sets current to "b" and calls
                        // onChange(1). The label comes from configuration.configuration keyed by
                        // the view rif, or is blank if there is no entry.
                        items(views.size) { index ->
                            ButtonChooser(title = viewModelData.configuration.configuration[views[index]] ?: "", buttonRoundCorners = 50.dp, buttonMinSize = 70.dp, index, views[index], current, onChange = { i ->
                                onChange(i)
                            })
                        }
                    }

                }
            }
        }
    }

}
