/*
 * Draws one filter option as a tappable text cell whose background and text colors fade to the
 * highlight look when it is the selected filter. The selection lives in the caller's MutableState,
 * which is shared by every ButtonSwitcher in a group. Tapping one stores its row there, and the
 * others recompose back to the normal colors.
 */
package com.taldario.sport.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldario.common.ComposeThemeColor
import com.taldario.sport.structs.FilterButton

@Composable
internal fun ButtonSwitcher(theme: Int, row: FilterButton, currentFilter: MutableState<FilterButton?>) {

    // Selection is decided by comparing rif values, so a different FilterButton instance with an
    // equal rif still shows as selected.
    val bgColor = animateColorAsState(
        targetValue = if (currentFilter.value?.rif == row.rif) ComposeThemeColor.Shared.color(
            theme,
            "highlightColor"
        ) else ComposeThemeColor.Shared.color(theme, "bgContent"),
        animationSpec = tween(600, 0, LinearOutSlowInEasing)
    )
    // Both colors use the same 600 ms tween with no delay, so background and text change together.
    val textColor = animateColorAsState(
        targetValue = if (currentFilter.value?.rif == row.rif) Color.White else ComposeThemeColor.Shared.color(
            theme,
            "title"
        ),
        animationSpec = tween(600, 0, LinearOutSlowInEasing)
    )
    // defaultMinSize keeps short titles at least 100 dp wide. The background comes before padding
    // in the chain, so it fills the padded area as well.
    Text(
        text = row.title,
        modifier = Modifier
            .clickable { currentFilter.value = row }
            .defaultMinSize(minWidth = 100.dp)
            .border(1.dp, Color.Black.copy(alpha = 0.05f))
            .background(bgColor.value)
            .padding(horizontal = 10.dp, vertical = 15.dp),
        color = textColor.value,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = (TextAlign.Center)
    )
}
