package com.taldario.oggi_in_tv

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.common.ComposeThemeColor

/**
 * Shows two label/value pairs side by side, left-aligned on the left and right-aligned on the
 * right. Every text is cut to one line so both columns keep the same height.
 */
@Composable
fun DetailComposeGridInfo(theme:Int, title_left:String,text_left:String,title_right:String,text_right:String){
    Row(horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()){
        // The left column takes half of the row. The right column's fillMaxWidth is measured after
        // it, so the right column fills only the remaining half.
        Column(modifier = Modifier.fillMaxWidth(0.5f), horizontalAlignment = Alignment.Start) {
            Text(text = title_left, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f), fontSize = 14.sp, fontWeight = FontWeight.Normal, maxLines = 1)
            Text(text = text_left, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f), fontSize = 17.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
            Text(text = title_right, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f), fontSize = 14.sp, fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Right, maxLines = 1)
            Text(text = text_right, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f), fontSize = 17.sp, fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Right, maxLines = 1)
        }
    }
}

@Composable
fun DetailComposeActors(theme:Int, title:String, actors:List<TopMoviesTvActors>){
    val state = rememberLazyListState()
    // The list state is remembered across recompositions, so when a different actor list arrives
    // the row scrolls back to the first card instead of keeping the old offset.
    LaunchedEffect(actors){
        state.scrollToItem(0)
    }
    if(actors.isNotEmpty()){
        Column(verticalArrangement = Arrangement.Top) {
            Text(title, color = ComposeThemeColor.color(theme, "title"), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            LazyRow(state = state) {
                // At most the first 10 actors are shown. An empty list renders nothing at all
                // because of the check above.
                items(minOf(10, actors.size)){
                    val actor = actors.getOrNull(it)
                    if(actor != null) {
                        // A placeholder image is used when the actor has an empty image path.
                        var imageUrl = "https://cloudimage.media.example/v1/natural_remedies/s3/app-database-media/oggi-in-tv/empty/empty-placeholder.jpg/get/150x150.jpg"
                        if(actor.image != ""){
                            var normalPath = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixNormal")
                            // An empty remote-config value falls back to the built-in prefix, so a
                            // missing or unfetched key still yields a full URL.
                            if(normalPath.isEmpty()){
                                normalPath = "https://www.themoviedb.org/t/p/w440_and_h660_face"
                            }
                            imageUrl = normalPath + actor.image
                            // The order matters: the prefix and path are joined first, then passed
                            // through _CloudImage.get and then _CloudImage.build.
                            imageUrl = _CloudImage.get("web", imageUrl)
                            imageUrl = _CloudImage.build("200x200","webp", imageUrl)
                        }
                        Card(modifier = Modifier
                            .padding(10.dp)
                            .width(170.dp),
                            shape = RoundedCornerShape(7.dp),
                            elevation = 5.dp){
                            Column(verticalArrangement = Arrangement.Top) {
                                AsyncImage(model = imageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxWidth().height(130.dp))
                                Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.Top) {
                                    Text(actor.name, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, maxLines = 1)
                                    Text(actor.alias, color = Color.Black.copy(alpha = 0.7f),
                                        fontSize = 16.sp, fontWeight = FontWeight.Normal, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun DetailComposePrevNext(theme:Int, ids:TopMoviesTvDataContainer, currentId: MutableState<Int>, loading: MutableState<Boolean>){
    val cursor = ids
    val prev = cursor.data.getOrNull(currentId.value - 1)
    val next = cursor.data.getOrNull(currentId.value + 1)

    // The whole bar is hidden when the list has no neighbour on either side.
    if(prev != null || next != null) {
        Row(
            Modifier
                .fillMaxWidth()
                .border(
                    1.dp,
                    ComposeThemeColor.color(theme, "title").copy(alpha = 0.1f),
                    RoundedCornerShape(35.dp)
                ), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(modifier = Modifier
                .fillMaxWidth(0.5f)
                .clickable(!loading.value && prev != null) {
                    if (!loading.value && prev != null) {
                        currentId.value -= 1
                    }
                }
                .padding(vertical = 10.dp)
                .fillMaxHeight(), verticalAlignment = Alignment.CenterVertically){
                if(prev != null) {
                    Icon(
                        imageVector = Icons.Rounded.ArrowBack,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .size(15.dp),
                        tint = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f)
                    )
                    // weight(1f) lets the title take the space left after the icon, so a long
                    // title is truncated instead of pushing the arrow out.
                    Text(
                        prev.title,
                        modifier = Modifier.weight(1f),
                        color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Start,
                        maxLines = 1
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // This side fills whatever width is left after the left half and the spacer.
            Row(modifier = Modifier
                .fillMaxWidth(1.0f)
                .clickable(!loading.value && next != null) {
                    if (!loading.value && next != null) {
                        currentId.value += 1
                    }
                }
                .padding(vertical = 10.dp)
                .fillMaxHeight(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically){
                if(next != null) {
                    Text(
                        next.title,
                        modifier = Modifier.weight(1f),
                        color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f),
                        fontSize = 15.sp,
                        textAlign = TextAlign.End,
                        maxLines = 1
                    )
                    // The back-arrow icon is rotated 180 degrees so it points forward.
                    Icon(
                        imageVector = Icons.Rounded.ArrowBack,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .rotate(180f)
                            .size(15.dp),
                        tint = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f)
                    )
                }
            }
        }
    }
}

@Composable
fun DetailComposeWatchOn(theme:Int, title:String, data: List<TopMoviesTvWatchOn>){
    if(data.isNotEmpty()){
        Column(verticalArrangement = Arrangement.Top) {
            Text(title, color = ComposeThemeColor.color(theme, "title"), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Spacer(Modifier.height(15.dp))
            LazyRow {
                // At most the first 10 entries are shown.
                items(minOf(10, data.size)){
                    val brand = data.getOrNull(it)
                    brand?.let {
                        Box(Modifier.padding(horizontal = 10.dp)){
                            Column(verticalArrangement = Arrangement.Top) {
                                var normalPath = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixOriginal")
                                // An empty remote-config value falls back to the built-in prefix.
                                if(normalPath.isEmpty()){
                                    normalPath = "https://www.themoviedb.org/t/p/original"
                                }
                                var imageUrl = normalPath + it.image
                                imageUrl = _CloudImage.get("web", imageUrl)
                                imageUrl = _CloudImage.build("100x100","webp", imageUrl)
                                AsyncImage(model = imageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier
                                    .width(60.dp)
                                    .height(60.dp)
                                    .clip(RoundedCornerShape(10.dp)))
                            }
                        }
                    }
                }
            }
            // This bottom gap exists only when the section is shown, since an empty list renders
            // nothing.
            Spacer(Modifier.height(40.dp))
        }
    }
}
