/*
 * Draws one loading block that fills the width, 110 dp tall, tinted from the theme's title colour
 * at 10% alpha with a fade to 20%, so the placeholder follows whichever theme is passed in.
 */
package com.taldario.sport.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.common.ComposeThemeColor

// Fading placeholder cell of the sport grid while the sections load
@Composable
fun Loading(theme: Int) {
    // The base and the highlight both come from this one colour, so the theme alone sets how
    // strong the placeholder looks.
    val color = ComposeThemeColor.Shared.color(theme, "title")
    // Padding comes before placeholder in the chain, so the painted block sits inside the inset:
    // 110 − 2 × 5 = 100 dp tall, leaving gaps between neighbouring cells.
    Box(Modifier.fillMaxWidth().height(110.dp).padding(5.dp).placeholder(visible = true, color = color.copy(alpha = 0.1f),
        shape = RoundedCornerShape(7.dp), highlight = PlaceholderHighlight.fade(highlightColor = color.copy(alpha = 0.2f))))
}
