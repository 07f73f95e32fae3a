/*
 * Renders a scrollable list of data rows loaded through DataApi for a partOf/value pair, and picks
 * a card composable for each row from its format string. DataViewerList keeps a DataContainer in
 * remembered state that starts empty and is replaced once when the load returns a non-null result;
 * the LazyColumn then recomposes from that container's data list. The card builders each take the
 * theme and the row, and every one except the title card also takes partOf and the row's index. On
 * a click they navigate to a "section-v8" route built from the row's deepLink and deepLinkType.
 * Colors come from ComposeThemeColor.Shared under the keys "bgContent" and "title", and the list
 * always ends with a fixed bottom spacer.
 */
package com.taldario.data_viewer.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.api.DataApi
import com.taldario.data_viewer.structs.DataContainer
import com.taldario.data_viewer.structs.DataRow
import com.taldario.data_viewer.structs.getImage

///Create the Composable View to Show a List of Data
@Composable
fun DataViewerList(navController: NavController,
                   theme: Int,
                   partOf: String,
                   value: String) {

    //Set the Local Context
    val context = LocalContext.current

    //Set the Data Obj
    var dataObj = remember { mutableStateOf(DataContainer()) }

    //Load the Data
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so the load runs once when the list enters composition, and
        // not again if partOf or value change while it stays on screen. When getListFor returns
        // null, the early return keeps the empty default container, and the list then shows only
        // the bottom spacer.
        dataObj.value = DataApi.Shared.getListFor(context, partOf, value) ?: return@LaunchedEffect
    }

    //Create the LazyColumn
    LazyColumn(contentPadding = PaddingValues(0.dp)) {
            // The item count is read from the current state. getOrNull turns an out-of-range index
            // into an empty item instead of an exception. The when has no else branch, so a row
            // whose format matches none of the listed strings takes a slot but draws nothing.
            items(dataObj.value.data.size) { index ->
                val row = dataObj.value.data.getOrNull(index) ?: return@items

                //Check the Row Format
                when (row.format) {
                    "h-card" -> DataViewerListHCard(navController, theme, row, partOf, index)
                    "v-card" -> DataViewerListVCard(navController, theme, row, partOf, index)
                    "title" -> DataViewerListTitleCard(navController, theme, row)
                    "h-align-card" -> DataViewerListHAlignCard(navController, theme, row, partOf, index)
                    "big-button" -> com.taldario.data_viewer.common.BigButton(navController, theme, partOf, row, index)
                    "default-slideshow" -> com.taldario.data_viewer.common.DefaultSlideShow(navController, theme, partOf, row)
                    "square-text-card" -> DataViewerListSquareTextCard(navController, theme, row, partOf, index)
                }
            }

        //Adding the Bottom Space
        item {
            // This item is added after all rows, so even an empty or failed load leaves exactly
            // this one item in the list.
            BottomSpace()
        }
    }



}


//Create the H Align Card
@Composable
fun DataViewerListHAlignCard(navController: NavController, theme: Int, row: DataRow, partOf: String, index: Int) {

    //Create the Card
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .clickable(enabled = row.deepLink != "",
                onClick = {
                    if (row.deepLink != "" && row.deepLink != "") {

                        // "auto-detail" builds the detail route with the row's list position
                        // appended. For example, partOf "news", deepLink "42" and index 3 give
                        // "section-v8/detail/news/42/3". Any other type becomes the route segment
                        // itself, so type "gallery" gives "section-v8/gallery/news/42".
                        // launchSingleTop stops a second copy from being pushed when that
                        // destination is already on top of the back stack.
                        if (row.deepLinkType == "auto-detail") {
                            // In this card the index is used only to build this route, so it must
                            // match the row's position in the loaded list.
                            navController.navigate("section-v8/detail/$partOf/${row.deepLink}/$index") { launchSingleTop = true }
                        } else navController.navigate("section-v8/${row.deepLinkType}/${partOf}/${row.deepLink}") { launchSingleTop = true }
                    }
                }
            ),
        shape = RoundedCornerShape(15.dp),
        backgroundColor = ComposeThemeColor.Shared.color(theme,"bgContent")
    ) {

        //Create the Row
        Row(verticalAlignment = Alignment.CenterVertically) {

            //Add the Image
            if (row.image != "")
                // The image gets a fixed 120 by 150 dp box and is cropped to fill it. With an
                // empty image the text column starts at the card's left edge.
                AsyncImage(model = row.image.getImage("320x0"),
                    contentDescription = null,
                    modifier = Modifier
                        .width(120.dp)
                        .height(150.dp),
                    contentScale = ContentScale.Crop)

            //Add the Title and Text
            Column(modifier = Modifier
                .padding(10.dp),
                verticalArrangement = Arrangement.Top) {

                // The title and the body are each drawn only when non-empty, and both use the
                // theme's "title" color.
                if (row.title != "")
                    Text(
                        text = row.title,
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                    )

                if (row.text != "") {
                    // The spacer sits inside the text branch, so a card with only a title ends
                    // without a trailing gap.
                    Spacer(Modifier.height(5.dp))

                    // The 30sp line height spaces the wrapped body lines wider than the 15sp font
                    // size.
                    Text(
                    text = row.text,
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 30.sp,
                    )
                }
            }
        }
    }
}

//Create the H-Card
@Composable
fun DataViewerListHCard(navController: NavController, theme: Int, row: DataRow, partOf: String, index: Int) {

    //Create the Card Using Row
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .clickable(enabled = row.deepLink != "",
                onClick = {
                    if (row.deepLink != "") {

                        // This card uses the same route rule as the h-align card. Its layout
                        // differs only in the Row: it is not vertically centered, so the text
                        // stays at the top beside a taller image.
                        if (row.deepLinkType == "auto-detail") {
                            navController.navigate("section-v8/detail/$partOf/${row.deepLink}/$index") { launchSingleTop = true }
                        } else navController.navigate("section-v8/${row.deepLinkType}/${partOf}/${row.deepLink}") { launchSingleTop = true }
                    }
                }
            ),
        shape = RoundedCornerShape(15.dp),
        backgroundColor = ComposeThemeColor.Shared.color(theme,"bgContent")
    ) {

        //Create the Row
        Row(horizontalArrangement = Arrangement.Start) {

            //Add the Image
            if (row.image != "")
                // This is the same fixed, cropped 120 by 150 dp image as in the h-align card.
                AsyncImage(model = row.image.getImage("320x0"),
                    contentDescription = null,
                    modifier = Modifier
                        .width(120.dp)
                        .height(150.dp),
                    contentScale = ContentScale.Crop)

            //Create the Column
            Column(modifier = Modifier
                .padding(10.dp),
                verticalArrangement = Arrangement.Top) {

                //Add the title
                if (row.title != "")
                    Text(
                        text = row.title,
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                    )

                // As in the other cards, the gap and the body appear together only when the row
                // has text.
                if (row.text != "") {
                    //Spacer
                    Spacer(Modifier.height(5.dp))

                    //Add the Text
                    Text(
                        text = row.text,
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 30.sp,
                    )
                }

            }

        }
    }



}

//Check for the Square Text Card
@Composable
fun DataViewerListSquareTextCard(navController: NavController, theme: Int, row: DataRow, partOf: String, index: Int) {

    //Create the Card
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(2.dp))
            .clickable(enabled = row.deepLink != "",
                onClick = {
                    if (row.deepLink != "") {

                        // This card has no image and only 2dp corners, but clicking follows the
                        // same auto-detail or typed-route rule.
                        if (row.deepLinkType == "auto-detail") {
                            navController.navigate("section-v8/detail/$partOf/${row.deepLink}/$index") { launchSingleTop = true }
                        } else navController.navigate("section-v8/${row.deepLinkType}/${partOf}/${row.deepLink}") { launchSingleTop = true }
                    }
                }
            ),
        shape = RoundedCornerShape(2.dp),
        backgroundColor = ComposeThemeColor.Shared.color(theme,"bgContent")
    ) {

        //Create the Column
        Column(modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top) {

            //Add the title
            if (row.title != "")
                // The column's 20dp vertical padding gives a text-only card its height, because no
                // image sets a minimum.
                Text(
                    text = row.title,
                    color = ComposeThemeColor.Shared.color(theme, "title"),
                    fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                )

            // A row with both title and text empty still draws a padded, empty card.
            if (row.text != "") {
                //Spacer
                Spacer(Modifier.height(5.dp))

                //Add the Text
                Text(
                    text = row.text,
                    color = ComposeThemeColor.Shared.color(theme, "title"),
                    fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 30.sp,
                )
            }
        }

    }


}

//Check for the Title Card
@Composable
fun DataViewerListTitleCard(navController: NavController, theme: Int, row: DataRow) {

    //Get the Title
    val title = row.title

    //Create the Box
    Box(modifier = Modifier
        .background(Color.Transparent)
        .padding(horizontal = 20.dp, vertical = 10.dp)) {

        //Create the Text
        Text(text = title,
            color = ComposeThemeColor.Shared.color(theme, "title").copy(0.7f),
            fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }

}



//Create the Vertical Card
@Composable
fun DataViewerListVCard(navController: NavController, theme: Int, row: DataRow, partOf: String, index: Int) {

    //Create the Card Using Column
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
            .clickable(enabled = row.deepLink != "" && row.deepLinkType != "none",
                onClick = {
                    if (row.deepLink != "") {
                        // Unlike the other cards, the click is also disabled when deepLinkType is
                        // "none". A row that has a link but that type therefore never reaches this
                        // navigation.
                        if (row.deepLinkType == "auto-detail") {
                            navController.navigate("section-v8/detail/$partOf/${row.deepLink}/$index") { launchSingleTop = true }
                        } else navController.navigate("section-v8/${row.deepLinkType}/${partOf}/${row.deepLink}") { launchSingleTop = true }
                    }
                }
            ),
        shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp),
        backgroundColor = ComposeThemeColor.Shared.color(theme,"bgContent")
    ) {

        //Create the column
        Column(verticalArrangement = Arrangement.Top) {

            //Add the Image
            if (row.image != "")
                // The image spans the full card width at 150dp above the text. Only the top
                // corners are rounded, matching the card shape.
                AsyncImage(model = row.image.getImage("320x0"),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    contentScale = ContentScale.Crop)

            //Create the Column
            Column(modifier = Modifier
                .padding(10.dp),
                verticalArrangement = Arrangement.Top) {

                //Add the title
                if (row.title != "")
                    // The title here is 16sp instead of 17sp, and the body below does not set the
                    // 30sp line height used by the other cards.
                    Text(
                        text = row.title,
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                    )

                if (row.text != "") {
                    //Spacer
                    Spacer(Modifier.height(5.dp))

                    //Add the Text
                    Text(
                        text = row.text,
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 15.sp, fontWeight = FontWeight.Normal
                    )
                }

            }
        }


    }


}

// Bottom space of the list
@Composable
fun BottomSpace() {
    // This 100dp gap is the last item of the list, so the final row can scroll above the bottom of
    // the screen.
    Spacer(modifier = Modifier.height(100.dp))
}
