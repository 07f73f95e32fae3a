/*
 * Shows a horizontal strip of related TV guide entries for whatever detail the view model
 * currently holds. The main composable watches moreDetailData as state. A LaunchedEffect keyed on
 * that detail resets the list and then loads similar entries through _AppCommonApi. While the list
 * is null, the row shows five grey placeholder boxes; once loaded, it shows one card per entry,
 * and tapping a card passes its row to onSelect.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.common.ComposeThemeColor
import com.taldario.common.TvGuideSimilarStruct
import com.taldario.common._AppCommonApi
import com.taldario.sport.structs.formatTime

@Composable
fun View_Detail_Compose_Similar(mViewModel: View_Detail_ViewModel, theme: Int, onSelect: (TvGuideSimilarStruct) -> Unit) {
    
    // The remember keeps the LiveData-to-Flow conversion from being rebuilt on every
    // recomposition. Seeding collectAsState with the current value lets the first frame use any
    // detail that is already loaded.
    val detail by remember { mViewModel.moreDetailData.asFlow() }.collectAsState(mViewModel.moreDetailData.value)
    val context = LocalContext.current
    val listState = rememberLazyListState()
    
    val data: MutableState<List<TvGuideSimilarStruct>?> = remember{ mutableStateOf(null)}
    
    // Because the effect is keyed on detail, a new detail cancels any load still running and
    // starts a fresh one.
    LaunchedEffect(detail){
        
        // Scrolling back to the first item and clearing data makes the row show placeholders
        // instead of the previous detail's entries while the new ones load.
        listState.scrollToItem(0,0)
        data.value = null
        
        // If the detail, its id or the API result is null, the effect ends with data still null,
        // so the placeholders stay on screen.
        val _detail = detail ?: return@LaunchedEffect
        try {
            val id = _detail.id ?: return@LaunchedEffect
            // Any exception thrown by this call is swallowed by the empty catch, which also leaves
            // the placeholders showing.
            val res = _AppCommonApi.Shared.getTvGuideSimilarFor(context, id) ?: return@LaunchedEffect
            data.value = res
        }catch (_: Exception){}
        
    }
    
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        
        Spacer(Modifier.fillMaxWidth().height(30.dp))
        
        Text(text = "Potrebbe anche interessarti",
            color = ComposeThemeColor.Shared.color(theme, "title"),
            fontWeight = FontWeight.SemiBold)
        
        Spacer(Modifier.fillMaxWidth().height(20.dp))
        
        
        LazyRow(state = listState) {
            val _data = data.value
            if ( _data != null) {
                // The getOrNull guard skips an index that falls outside the captured list, so that
                // slot renders nothing.
                items(_data.size) { index ->
                    val row = _data.getOrNull(index) ?: return@items
                    View_Detail_Compose_Similar_Card(row, theme, onSelect)
                }
            }else{
                items(5) {
                    View_Detail_Compose_Similar_Card_Placeholder()
                }
            }
        }
        
        Spacer(Modifier.fillMaxWidth().height(20.dp))
        
    }
    
}
@Composable
fun View_Detail_Compose_Similar_Card(row: TvGuideSimilarStruct, theme: Int, onSelect: (TvGuideSimilarStruct) -> Unit) {
    // The title is held as local state so that onTextLayout can replace it with a padded version.
    var title by remember { mutableStateOf(row.title) }
    Column(modifier = Modifier
        .padding(horizontal = 15.dp, vertical = 5.dp)
        .clip(RoundedCornerShape(12.dp))
        .width(200.dp)
        .clickable { onSelect(row) }) {
        AsyncImage(
            model = row.image,
            contentDescription = null,
            modifier = Modifier
                .background(Color.Black.copy(0.1f))
                .fillMaxWidth()
                .height(120.dp),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.height(5.dp))
        // Builds the subtitle from startAt formatted as HH:mm, a space, and the channel, kept to
        // one line at half alpha.
        Text(
            modifier = Modifier
                .padding(horizontal = 7.dp)
                .fillMaxWidth(),
            text = formatTime(row.startAt, "HH:mm") + " " + row.ch,
            color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1
        )
        
        // Worked example: a title that lays out on one line gets one "\n " appended. The relayout
        // then reports two lines, so the condition stops firing and the padding is not added
        // again.
        Text(
            modifier = Modifier
                .padding(horizontal = 7.dp)
                .fillMaxWidth(),
            text = title,
            color = ComposeThemeColor.Shared.color(theme, "title"),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            onTextLayout = {
                // pad short titles with blank lines so every card keeps a two-line title
                if ( it.lineCount < 2 )
                    title = row.title + "\n ".repeat(2-it.lineCount)
            }
        )
    }
}
@Composable
fun View_Detail_Compose_Similar_Card_Placeholder() {
    // The placeholder uses the same padding, corner clip and 200dp width as a real card, and fills
    // a fixed 160dp height with a fading grey highlight.
    Box(modifier = Modifier
        .padding(horizontal = 15.dp, vertical = 5.dp)
        .clip(RoundedCornerShape(12.dp))
        .placeholder(true, color = Color.Gray.copy(alpha = 0.1f), highlight = PlaceholderHighlight.fade(highlightColor = Color.Gray.copy(alpha = 0.2f)))
        .width(200.dp)
        .height(160.dp))
}
