/*
 * Provides two retry views: a bare button that appears only outside preview, and a centered error
 * panel with an illustration, an unavailable message and a styled retry button. The panel reports
 * taps through its callback. The two functions share a name but are separate overloads chosen by
 * their parameters.
 */
package com.taldario.sport.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldario.common.ComposeThemeColor
import com.taldario.oggi_in_tv.R

@Composable
internal fun TryAgain() {
    // LocalInspectionMode is true in the IDE preview, where this overload draws nothing.
    val isPreview = LocalInspectionMode.current
    if (!isPreview) {
        Button(
            modifier = Modifier,
            onClick = { }) {
            androidx.compose.material.Icon(
                Icons.Filled.Refresh, "Riprova",
                Modifier
                    .size(ButtonDefaults.IconSize)
            )
            Spacer(Modifier.size(ButtonDefaults.IconSpacing))
            Text("Riprova")
        }
    }
}

/**
 * The theme value only selects the message color; the button colors are fixed and do not follow
 * the theme.
 */
@Composable
fun TryAgain(theme: Int, onClick: () -> Unit)
{
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(50.dp))
        // FillHeight scales the image to the 70 dp height and keeps its aspect ratio inside the
        // full-width box.
        Image(painter = painterResource(id = R.drawable.tv_issue), "",
            modifier = Modifier.fillMaxWidth().height(70.dp),
            contentScale = ContentScale.FillHeight,
        )
        Spacer(modifier = Modifier.height(30.dp))
        Text("Non disponibile in questo momento", modifier = Modifier.padding(10.dp),
            fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = ComposeThemeColor.Shared.color(theme,"title"))
        Spacer(modifier = Modifier.height(30.dp))

        val paddingOptions: PaddingValues = PaddingValues(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 12.dp)
        // Background and content colors are fixed hex values parsed into Android color ints, so
        // the button looks the same in both themes.
        val buttonColors = ButtonDefaults.buttonColors(backgroundColor = Color(android.graphics.Color.parseColor("#375881")), contentColor = Color(android.graphics.Color.parseColor("#ffffff")))
        // contentPadding replaces the default button padding with 20 dp on the sides and 12 dp
        // above and below.
        Button(contentPadding = paddingOptions,
            onClick = {
                onClick()
            },
            colors = buttonColors) {
            Text("Riprova")
        }

    }
}
