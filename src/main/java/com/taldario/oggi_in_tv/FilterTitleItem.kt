/*
 * Draws the same fixed heading as DataTitleItem, with 10dp padding, 20sp semibold type and the
 * theme's title color.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldario.common.ComposeThemeColor

internal class FilterTitleItem(
    val theme: Int
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // The color comes from ComposeThemeColor keyed by the theme number and the "title" role;
        // the text itself stays constant.
        Text(
            "Potrebbe anche interessarti",
            modifier = Modifier.padding(10.dp),
            color = ComposeThemeColor.Shared.color(theme, "title"),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
