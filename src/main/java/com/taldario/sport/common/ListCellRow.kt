/*
 * Draws one tappable card for a sport event row: the event logo on the left, then a column with an
 * optional type label, the event time and country, the event name and the event info. Every color
 * comes from ComposeThemeColor.Shared for the given theme. A tap navigates to the event's route
 * only when a NavHostController is supplied.
 */
package com.taldario.sport.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.structs.ListForSportRow
import com.taldario.sport.structs.formatTime

/**
 * With controller left at its null default, the card still shows tap feedback but navigates
 * nowhere. The theme value is passed to each color lookup, so all text and the background follow
 * the same theme.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ListCellRow(
    theme: Int,
    controller: NavHostController? = null,
    type: String,
    row: ListForSportRow,
    showType: Boolean = false,
    openDeepLink: (String) -> Unit
) {
    androidx.compose.material.Card(
        onClick = {
            controller?.apply {
                // The route joins the type argument with the row's eventHash. launchSingleTop
                // keeps repeated taps from stacking a second copy of the same destination when it
                // is already on top of the back stack.
                navigate("sport/motori/$type/${row.eventHash}") { launchSingleTop = true }
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 7.dp),

        shape = RoundedCornerShape(15.dp),

        backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent"),
        contentColor = ComposeThemeColor.Shared.color(theme, "title"),

    ) {
        Row(
            modifier = Modifier.padding(12.dp),

            ) {
            // The logo is requested from getImage at "300x0" in png. It is drawn in a 25×25 dp
            // box, and ContentScale.Fit keeps its aspect ratio inside that box.
            AsyncImage(
                model = row.eventLogo.getImage(
                    size = "300x0",
                    format = "png"
                ),
                contentDescription = null,
                modifier = Modifier
                    .width(25.dp)
                    .height(25.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Top,

                ) {
                // The type label and its 5 dp spacer appear only when showType is true, so the
                // time row moves up when it is hidden.
                if (showType) {
                    androidx.compose.material.Text(
                        text = row.type,
                        color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                }
                // SpaceBetween places the time at the start and the country at the end of the
                // full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // formatTime receives both a date-and-time pattern and a time-only pattern.
                    // Which one is used is decided inside formatTime.
                    androidx.compose.material.Text(
                        text = formatTime(row.eventDay, "dd MMM yyyy, HH:mm", "HH:mm"),
                        color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    androidx.compose.material.Text(
                        text = row.eventCountry,
                        color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))

                // Only the event name is drawn at full opacity and 17 sp. The info text uses 0.7
                // alpha and the metadata uses 0.5, which sets the visual hierarchy.
                androidx.compose.material.Text(
                    text = row.eventName,
                    color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 1f),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(15.dp))

                androidx.compose.material.Text(
                    text = row.eventInfo,
                    color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.7f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )
            }

        }
    }
}
