/*
 * Shows a grey shimmering block in place of a list row while isLoading is true, and composes the
 * given content once it is false. The detail placeholder below reuses it with the flag fixed on.
 */
package com.taldario.sport.motori

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer

// Shimmering row placeholder while loading, the real content afterwards
@Composable
fun ShimmerListItem(isLoading: Boolean, contentAfterLoading: @Composable () -> Unit) {
    // While loading, the content lambda is not composed at all, so nothing inside it runs until
    // the flag turns false.
    if (isLoading) {
        // The colour is fixed grey, not themed; with padding before placeholder the painted block
        // is 150 − 2 × 7 = 136 dp tall and 20 dp narrower than the row.
        Box(Modifier.fillMaxWidth().height(150.dp).padding(horizontal = 10.dp, vertical = 7.dp).placeholder(visible = true,
            color = Color.Gray.copy(alpha = 0.1f), shape = RoundedCornerShape(15.dp),
            highlight = PlaceholderHighlight.shimmer(highlightColor = Color.Gray.copy(alpha = 0.2f))))
    } else {
        // Composed only after loading, in place of the placeholder.
        contentAfterLoading()
    }
}

// Placeholder for one row of the event detail while it loads
@Composable
fun TitleHeaderListForSportLoading() {
    // The empty content is never composed, because isLoading is always true here.
    ShimmerListItem(isLoading = true) {}
}
