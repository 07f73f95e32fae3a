/*
 * Shows a tennis classification screen: it loads data for `value` through `SportApi`, then shows a
 * spinner, a retry control or a lazy list of cards. Three remembered flags drive the screen:
 * `loading`, `error` and the `try_again` counter. Tapping retry increments the counter, which
 * restarts the load effect. Each card lists a position, one player or two players split by a thin
 * divider, the points, and tournaments when present. The card body is built by
 * `TennisClassificationRow`, and each player block by `TennisClassificationRowPlayer`.
 */
package com.taldario.sport.tennis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.TennisMatchClassification
import com.taldario.sport.structs.TennisMatchClassificationData

@Composable
fun TennisClassification(navController: NavHostController, theme: Int, value: String){
    // Read during composition because the effect body cannot read composition locals; the API call
    // uses it.
    val context = LocalContext.current

    // `loading` starts true, so the spinner shows on the first frame, before the effect has run.
    val loading = remember {mutableStateOf(true)}
    val error = remember {mutableStateOf(false)}
    val try_again = remember {mutableStateOf(0)}
    val data = remember { mutableStateOf<TennisMatchClassification?>(null)}

    // The effect is keyed on `Unit` and the counter; `Unit` never changes, so only a counter
    // change (for example 0 to 1 after one retry tap) cancels and reruns the load.
    LaunchedEffect(Unit, try_again.value) {
        // Both flags are reset on each attempt, so a retry after a failure shows the spinner
        // instead of the old error.
        loading.value = true
        error.value = false
        val result = SportApi.Shared.getTennisClassificationData(context, value)
        // A null result counts as failure; `data` is left untouched then, but the error branch
        // hides it.
        if (result != null){
            data.value = result
            loading.value = false
            error.value = false
        }
        else{
            loading.value = false
            error.value = true
        }
    }


    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ){
        // Loading is checked before error, so the spinner wins whenever both could be true.
        if (loading.value){
            CircularProgressIndicator(
                modifier = Modifier.padding(top = 50.dp).zIndex(100.0F),
                color = ComposeThemeColor.color(theme, "title")
            )
        }
        else if (error.value){
            TryAgain(theme, { try_again.value += 1 })
        }
        else{
            data.value?.let{ data_c ->
                LazyColumn(contentPadding = PaddingValues(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 300.dp)){
                    // The count fixes how many items exist; `getOrNull` then skips any index that
                    // is no longer in the list instead of throwing.
                    items(data_c.data.count()){index ->
                        val data = data_c.data.getOrNull(index)
                        if (data != null ){
                            TennisClassificationRow(data,theme,index,data_c.data)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out one card in three parts: a fixed 70dp position column, a players column that takes the
 * leftover width through `weight`, and a points column padded 15dp from it.
 */
@Composable
fun TennisClassificationRow(
    row:TennisMatchClassificationData,
    theme:Int,
    index:Int,
    allData:List<TennisMatchClassificationData>
){
    Card(
        modifier = Modifier
            .padding(5.dp)
            .fillMaxWidth(),
        backgroundColor = ComposeThemeColor.color(theme, "bgContent"),
        content = {
            Row(
                modifier = Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = row.position,
                    modifier = Modifier.width(70.dp),
                    color = ComposeThemeColor.color(theme, "title"),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )

                //Players
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1.0F),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TennisClassificationRowPlayer(theme, row.name, row.country, row.image.getImage("300x0","png"))

                    // The second player block is drawn only when `name2` is non-empty, so single
                    // entries show one player with no divider.
                    if(row.name2 != ""){
                        Spacer(modifier = Modifier.height(10.dp))
                        // Draws the divider as a 1dp-high box filled with the title color at 10%
                        // alpha, with 10dp spacers above and below.
                        Box(modifier = Modifier
                            .background(
                                ComposeThemeColor
                                    .color(theme, "title")
                                    .copy(0.1F)
                            )
                            .fillMaxWidth()
                            .height(1.dp)
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // Builds the second image with the same `getImage` arguments as the first
                        // player, so both pictures are requested alike.
                        TennisClassificationRowPlayer(theme, row.name2, row.country2, row.image2.getImage("300x0","png"))
                    }
                }


                //Tournament and Points
                Column(
                    modifier = Modifier.padding(start = 15.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //point
                    Text(
                        text = "Punti: ${row.points}",
                        color = ComposeThemeColor.color(theme, "title"),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    //torn
                    if (row.tournaments != ""){
                        // The tournaments line is drawn only when the value is non-empty, so the
                        // points column may hold a single line.
                        Text(
                            text = "Tornei: ${row.tournaments}",
                            color = ComposeThemeColor.color(theme, "title"),
                            fontSize = 14.sp,
                            fontStyle = FontStyle.Italic
                        )
                    }
                }
            }

        }
    )
}

/**
 * Emits the name text and then a row with the image and country straight into the caller's scope.
 * The two parts are stacked vertically only because the caller places them inside a `Column`.
 */
@Composable
fun TennisClassificationRowPlayer(theme:Int,name:String,country:String,image:String){
    Text(
        text = name,
        color = ComposeThemeColor.color(theme, "title"),
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )

    Spacer(modifier = Modifier.height(3.dp))

    Row(
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
    ) {
        // The image is fitted within a fixed 25x25dp box, keeping its aspect ratio. A null
        // `contentDescription` makes accessibility services skip it.
        AsyncImage(
            model = image,
            contentDescription = null,
            modifier = Modifier.width(25.dp).height(25.dp),
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = country,
            color = ComposeThemeColor.color(theme, "title").copy(0.8F),
            fontSize = 13.sp
        )
    }
}
