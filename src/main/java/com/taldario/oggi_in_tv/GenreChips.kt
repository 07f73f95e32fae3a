/*
 * Draws genre labels from the detail state as rounded, bordered chips, with the text tinted by the
 * theme's title colour. The modifier order matters: the border is drawn first, then clipping to
 * the rounded shape so the translucent background gets the same corners, and the padding sits
 * inside that background. Each chip reads the state's current value, so the chips recompose when
 * the data changes.
 */
package com.taldario.oggi_in_tv

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldario.common.ComposeThemeColor
import kotlin.math.min

// Shows at most the first three genres as chips
@Composable
fun genreChips(data: MutableState<TopMoviesTvDetail>, theme:Int) {
    // The slice end is min(2, size-1). With five genres it takes indices 0..2, with one genre
    // 0..0, and with no genres the range 0..-1 is empty, so nothing is drawn.
    data.value.genres.slice(0..min(2,data.value.genres.size-1)).forEach { genre ->

            Text(text=genre,
                fontSize = 14.sp,
                color = ComposeThemeColor.Shared.color(theme,"title").copy(alpha = 1f),
                fontWeight = FontWeight.Normal,
                modifier = Modifier
                    .border(1.dp,Color.Black.copy(alpha = 0.1f),RoundedCornerShape(15.dp)).clip(RoundedCornerShape(15.dp))
                    .background(Color(AndroidColor.parseColor("#D0D1DE")).copy(alpha = 0.5f))
                    .padding(horizontal = 12.dp, vertical = 7.dp)
            )

    }
}
