/*
 * Draws a title string as one styled Text whose colours come from ComposeThemeColor.Shared, looked
 * up by the theme value and a string key. EventHeader and SectionTitle share the same modifier
 * chain and differ in alignment, colour keys, alpha values and outer spacing. The order of the
 * chain sets the layout: the first padding sits outside the filled box, and the last padding sits
 * inside it around the text.
 */
package com.taldario.calcio.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.taldario.common.ComposeThemeColor

/**
 * Left-aligned white text at 70% opacity. Fill and border both use eventBg at 0.9 alpha, so the
 * outline blends into the fill. The zero outer padding leaves no margin.
 */
@Composable
fun EventHeader(theme: Int, title: String){
    // Clip comes before background so the fill takes the rounded corners.
    Text(text = title,
        color = Color.White.copy(alpha = 0.7f),
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Start,
        modifier = Modifier
            .padding(0.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(
                ComposeThemeColor.Shared.color(theme, "eventBg").copy(
                    alpha = 0.9f
                )
            )
            .border(
                1.dp,
                ComposeThemeColor.Shared.color(theme, "eventBg").copy(
                    alpha = 0.9f
                ),
                RoundedCornerShape(5.dp)
            )
            .fillMaxWidth()
            .padding(10.dp)
    )
}

/**
 * Centred header. The fill uses paragraphSectionBg at 0.5 alpha and the border the same key at
 * 0.9, so the outline shows stronger than the fill. A 10dp margin surrounds the box.
 */
@Composable
fun SectionTitle(theme: Int, title: String){
    Text(text = title,
        color = ComposeThemeColor.Shared.color(
            theme,
            "paragraphSectionText"
        ).copy(alpha = 0.7f),
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .padding(10.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(
                ComposeThemeColor.Shared.color(theme, "paragraphSectionBg").copy(
                    alpha = 0.5f
                )
            )
            .border(
                1.dp,
                ComposeThemeColor.Shared.color(theme, "paragraphSectionBg").copy(
                    alpha = 0.9f
                ),
                RoundedCornerShape(5.dp)
            )
            .fillMaxWidth()
            .padding(10.dp)
    )
}
