/*
 * Draws a tappable card for one DataRow: a cropped image with the row's title over a dark gradient
 * at the bottom. Tapping it navigates to a section-v8 route built from the row's deepLink fields.
 * The loader draws a grey, fading placeholder with the same 150dp height, 10dp padding and 12dp
 * corners, to show while rows load. The card is clickable only when deepLink is non-empty and
 * deepLinkType is not "none".
 */
package com.taldario.data_viewer.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.DataRow
import com.taldario.data_viewer.structs.getImage

@Composable
internal fun BigButton(navController: NavController,theme : Int, partOf : String, row : DataRow, index : Int = 0){
    Card(
        modifier = Modifier.padding(10.dp).clip(RoundedCornerShape(12.dp)).clickable(
            enabled = row.deepLink != "" && row.deepLinkType != "none",
            onClick = {
            if(row.deepLink != ""){
                  // Check if we need to open automatically the detail link
                if(row.deepLinkType == "auto-detail"){
                    // "auto-detail" opens the detail route and appends index, e.g. partOf "news",
                    // deepLink "42", index 3 gives "section-v8/detail/news/42/3".
                    var finalLink = "section-v8/detail/${partOf}/${row.deepLink}/$index"
                    navController.navigate(finalLink) {
                        // launchSingleTop stops a second copy of the route being pushed when it is
                        // already on top of the back stack.
                        launchSingleTop = true
                    }
                } else {
                    // Default Action
                    var finalLink = "section-v8/${row.deepLinkType}/${partOf}/${row.deepLink}"
                    // Here deepLinkType itself is the route segment and index is not used, e.g.
                    // "list" gives "section-v8/list/news/42".
                    navController.navigate(finalLink) {
                        launchSingleTop = true
                    }
                }
            }

        }),
        shape = RoundedCornerShape(12.dp),
        backgroundColor = ComposeThemeColor.color(theme,"bgContent" )
    ) {

        Box(modifier = androidx.compose.ui.Modifier, contentAlignment = Alignment.BottomStart){
            // The image is fixed at 150dp tall and Crop fills the full width, trimming any
            // overflow.
            AsyncImage(
                model = row.image.getImage("720x0"), contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(150.dp), contentScale = ContentScale.Crop
            )

            // The gradient runs from transparent to 80% black, so the white title stays readable
            // on light images.
            Box(modifier = Modifier.fillMaxWidth().background(brush = Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0f), Color.Black.copy(alpha = 0.8f))))) {
                Text(text = row.title,modifier = Modifier.padding(10.dp), fontWeight = FontWeight.SemiBold, fontSize = 15.sp,color = Color.White)
            }
        }

    }
}

@Composable
internal fun BigButtonLoader(){
    Box(modifier = Modifier.fillMaxWidth().height(150.dp).padding(10.dp).clip(RoundedCornerShape(12.dp)).placeholder(
        visible = true, color = Color.Gray.copy(alpha = 0.1f), highlight = PlaceholderHighlight.fade(
        highlightColor = Color.Gray.copy(alpha = 0.2f))))
}
