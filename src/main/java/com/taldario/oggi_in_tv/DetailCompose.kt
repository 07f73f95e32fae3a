/*
 * Shows the detail screen for one entry of a list passed in the launching intent as protobuf
 * bytes, with previous/next navigation through that list. onCreate decodes the list, applies the
 * dark style when configured and hosts DetailComposeView, which keeps the selected index in state.
 * A LaunchedEffect keyed on that index calls reloadData, which fetches the detail and sets the
 * data, loading and error states that drive the whole layout. The layout stacks a parallax cover
 * image, a scrolling content column, an error view with retry, a top bar that fades in with
 * scroll, and a back button. DetailComposePrevNext changes the shared index, which restarts the
 * load, and the top-level helpers draw the info rows, actor cards and provider logos.
 */
package com.taldario.oggi_in_tv

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.common.ComposeThemeColor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.protobuf.ProtoBuf
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Card
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.style.TextAlign

/**
 * The activity holds no fields of its own; all screen state lives in remembered Compose state
 * inside DetailComposeView, so it is rebuilt whenever setContent composes the view again.
 */
class DetailCompose : ComponentActivity() {

    /**
     * ids.data is the whole navigable list and ids.selected the index shown first; onClose is
     * invoked by the back button in the top-left corner.
     */
    @Composable
    fun DetailComposeView(theme: Int, ids: TopMoviesTvDataContainer, onClose: () -> Unit) {

        val context = LocalContext.current

        // Holds an empty TopMoviesTvDetail until a load succeeds. Much of the layout keys off its
        // empty strings: an empty title hides the content column, and an empty image hides both
        // cover images.
        var data = remember { mutableStateOf(TopMoviesTvDetail()) }

        val scrollState = rememberScrollState()
        // Index into ids.data of the entry on screen. It is shared with DetailComposePrevNext, and
        // every change to it restarts the load through the LaunchedEffect below.
        val currentId = remember { mutableStateOf(ids.selected) }
        // Starts true, so the spinner shows on first frame before reloadData has run.
        val loading = remember { mutableStateOf(true) }
        val errorWhileGetting = remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // Remembers the running load so that a new reload, from navigation or from the retry
        // button, can cancel the previous coroutine first.
        var job by remember { mutableStateOf<Job?>(null) }

        // Called both from the LaunchedEffect and from the retry button. Each call resets the
        // flags, cancels any earlier job and starts one new coroutine. That coroutine leaves
        // loading false and either fills data or sets the error flag.
        fun reloadData() {
            errorWhileGetting.value = false
            loading.value = false
            job?.cancel()
            job = coroutineScope.launch {
                errorWhileGetting.value = false
                loading.value=true
                //retrieve data here
                val p = ids.data.getOrNull(currentId.value) ?: run {
                    loading.value = false
                    errorWhileGetting.value = true
                    return@launch
                }

                // The entry id is split on "/" into its first two parts; for example "movie/42"
                // gives type "movie" and id "42", which are passed separately to getDetail.
                val type = p.id.split("/").get(0)
                val id = p.id.split("/").get(1)

                // A null result is treated as a failed request.
                val d = TopMoviesTvCommon.Share.getDetail(context=context,type=type, id=id)

                if(d!=null) {
                    loading.value = false
                    data.value = d
                }
                else {

                    // Resetting data to an empty detail clears the previous entry's title. The
                    // error view below only appears when the title is empty, so without this reset
                    // a failed navigation would keep showing stale content.
                    data.value = TopMoviesTvDetail()
                    loading.value = false
                    errorWhileGetting.value=true
                }
            }
        }

        // Keyed on the index value, so the effect runs once on first composition and again after
        // each prev/next change. A retry does not change the key, which is why the retry button
        // calls reloadData directly.
        LaunchedEffect(currentId.value) {
            // Carica il dettaglio del contenuto selezionato (currentId) al lancio della pagina e ogni volta che cambia il currentId
            reloadData()
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // weight(1f) gives this box all the column's height left over after the ad view below
            // it. Its children are drawn in order, so later ones lie on top of earlier ones.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .background(ComposeThemeColor.color(theme,"bg"))) {
                // Children are layered back to front: cover image, spinner, scrolling content,
                // error view, top bar, and finally the back button, which therefore always
                // receives taps.
                Box {
                    if(data.value.image!="") {
                        val imagePrefix = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixNormal")
                            .ifEmpty { "https://www.themoviedb.org/t/p/w440_and_h660_face" }
                        // The image URL is the Remote Config prefix, falling back to a fixed
                        // prefix when that value is empty, plus the detail's image path; the
                        // result is passed through _CloudImage.get and then _CloudImage.build. The
                        // cover is blurred by 10dp while loading and moves up at half the scroll
                        // speed, so a scroll of 300 px shifts it by -150 px.
                        AsyncImage(
                            model = _CloudImage.build("400x0", "webp", _CloudImage.get("web", imagePrefix + data.value.image)),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .graphicsLayer {
                                    // Parallax dell'immagine di copertina durante lo scroll
                                    translationY = -scrollState.value / 2f
                                }
                                .blur(if (loading.value) 10.dp else 0.dp),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The spinner is offset 100dp down so it sits over the 180dp-high cover area
                    // rather than at the very top.
                    if (loading.value) {
                        Box(modifier = Modifier.fillMaxWidth().offset(y = 100.dp), contentAlignment = Alignment.Center){
                            CircularProgressIndicator(color = ComposeThemeColor.color(theme,"title"))
                        }
                    }

                    if(data.value.title!="") {

                        // Only this column scrolls, and it shares scrollState with the cover's
                        // parallax, the header fade and the top bar alpha.
                        Column(
                            modifier = Modifier
                                .verticalScroll(scrollState)
                        ) {

                            // This first 180dp box is transparent apart from a 20dp strip with
                            // rounded top corners at its bottom, so the cover image drawn behind
                            // it shows through and the content appears to start on a rounded card.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(180.dp), contentAlignment = Alignment.BottomCenter){
                                // Div per border top radius del div usercard
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(30.dp, 30.dp, 0.dp, 0.dp))
                                        .background(ComposeThemeColor.color(theme,"bgContent"))
                                        .fillMaxWidth()
                                        .height(20.dp),
                                )
                            }
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(ComposeThemeColor.color(theme,"bgContent")),
                                verticalArrangement = Arrangement.Top
                            ) {

                                // The -20dp offset pulls the prev/next bar up over the rounded
                                // strip. Its alpha is 1 minus scroll/600 clamped to 0..1, so a
                                // scroll of 300 px gives 0.5 and 600 px or more hides it.
                                Box(
                                    modifier = Modifier
                                        .background(ComposeThemeColor.color(theme,"bgContent"))
                                        .offset(y = (-20).dp)
                                        .clip(RoundedCornerShape(30.dp))
                                        .graphicsLayer {
                                            // Dissolvenza dell'header durante lo scroll
                                            alpha = 1f - (scrollState.value / 600f).coerceIn(0f, 1f)
                                        },
                                    contentAlignment = Alignment.TopStart){

                                    // Receives the same currentId and loading holders, so a tap
                                    // there changes the index that drives the LaunchedEffect
                                    // above.
                                    DetailComposePrevNext(theme,ids,currentId,loading)

                                }

                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(color = ComposeThemeColor.color(theme, "bgContent"))
                                        .padding(10.dp),
                                    verticalArrangement = Arrangement.Top

                                ){
                                    Row(
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        // The poster and the spacer after it are left out when
                                        // there is no image path, so the title column then starts
                                        // at the left edge.
                                        if(data.value.image!="") {
                                            val imagePrefix = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixNormal")
                                                .ifEmpty { "https://www.themoviedb.org/t/p/w440_and_h660_face" }
                                            AsyncImage(
                                                model = _CloudImage.build("400x0", "webp", _CloudImage.get("web", imagePrefix + data.value.image)),
                                                contentDescription = null,
                                                modifier = Modifier.width(110.dp).height(170.dp),
                                                contentScale = ContentScale.FillWidth
                                            )
                                            Spacer(modifier = Modifier.width(15.dp))
                                        }
                                        Column(
                                            verticalArrangement = Arrangement.Top
                                        ) {

                                            Text(
                                                text = data.value.title,
                                                color = ComposeThemeColor.color(theme, "title"),
                                                fontSize = 20.sp,
                                                fontWeight = FontWeight.SemiBold
                                            )


                                            Spacer(modifier = Modifier.height(10.dp))
                                            // The FlowRow wraps genre chips onto new lines, with
                                            // 8dp between chips and 12dp between rows.
                                            if(data.value.genres.isNotEmpty()) {
                                                FlowRow(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    mainAxisSpacing = 8.dp,
                                                    crossAxisSpacing = 12.dp
                                                ) {
                                                    genreChips(data,theme)
                                                }
                                            }

                                        }
                                    }

                                    // Which info rows appear depends on getType(). "movie" shows
                                    // votes and duration, "tv" shows votes and a release date for
                                    // the type, and any other value shows neither row.
                                    Spacer(modifier = Modifier.height(10.dp))
                                    //VOTES AND DURATION / SEASONS / DATE
                                    if(data.value.getType()=="movie") DetailComposeGridInfo(
                                        theme = theme,
                                        title1 = "Voto",
                                        description1 = data.value.getVotes(),
                                        title2 = "Durata",
                                        description2 = data.value.getDuration()
                                    )
                                    if(data.value.getType()=="tv") DetailComposeGridInfo(
                                        theme = theme,
                                        title1 = "Voto",
                                        description1 = data.value.getVotes(),
                                        title2 = "Data",
                                        description2 = data.value.getReleaseDateForType()
                                    )


                                    Spacer(modifier = Modifier.height(10.dp))
                                    //DATES
                                    if(data.value.getType()=="movie") DetailComposeGridInfo(
                                        theme = theme,
                                        title1 = "Data di uscita",
                                        description1 = data.value.getReleaseDate(),
                                        title2 = "Casa di produzione",
                                        description2 = data.value.productionCompany.getOrNull(0)?.name?:"-"
                                    )
                                    // Series get three extra rows: seasons and episodes,
                                    // production company alone, and, when getNextOrLastEpisode
                                    // reports it visible, an episode row. Movies show production
                                    // company next to the release date instead, with "-" when the
                                    // list is empty.
                                    if(data.value.getType()=="tv") {
                                        Spacer(modifier = Modifier.height(10.dp))
                                        DetailComposeGridInfo(
                                            theme = theme,
                                            title1 = "Numero di stagioni",
                                            description1 = data.value.numberOfSeasons.toString(),
                                            title2 = "Numero di episodi",
                                            description2 = data.value.numberOfEpisodes.toString()
                                        )
                                        Spacer(modifier = Modifier.height(10.dp))
                                        DetailComposeGridInfo(
                                            theme = theme,
                                            title1 = "Casa di produzione",
                                            description1 = data.value.productionCompany.getOrNull(0)?.name?:"-",
                                            title2 = "",
                                            description2 = ""
                                        )

                                        Spacer(modifier = Modifier.height(10.dp))
                                        // Inside this block the destructured data is the episode
                                        // text and shadows the state holder. That is why the row
                                        // below passes it directly, while code after the block
                                        // still reads data.value.
                                        val (visible, text, data) = data.value.getNextOrLastEpisode()
                                        if(visible) {
                                            //descrizione episodio
                                            DetailComposeGridInfo(
                                                theme = theme,
                                                title1 = text,
                                                description1 = data,
                                                title2 = "",
                                                description2 = ""
                                            )
                                        }
                                    }

                                    // CTA THIRDY PARTY LINK
                                    Spacer(modifier = Modifier.height(25.dp))
                                    // The button appears only for a non-empty link, and tapping it
                                    // starts an ACTION_VIEW intent on the parsed link.
                                    if(data.value.link!="") {
                                        ExtendedFloatingActionButton(
                                            text = { Text("Guarda sul sito") },
                                            onClick = {
                                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.value.link)))
                                            },
                                            icon = {
                                                Icon(
                                                    Icons.Filled.PlayArrow,
                                                    "Extended floating action button."
                                                )
                                            }, // optional icon
                                            contentColor = Color.White
                                        )
                                        Spacer(modifier = Modifier.height(15.dp))
                                    }


                                    //DESC
                                    if(data.value.description!="") {
                                        Text(
                                            text = data.value.description,
                                            color = ComposeThemeColor.color(theme, "title"),
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.Normal,
                                            lineHeight = 30.sp
                                        )
                                        Spacer(modifier = Modifier.height(25.dp))
                                    }

                                    //ACTORS
                                    DetailComposeActors(theme,"Attori",data.value.actors)
                                    // The watch-on entries are then shown in three rows: type
                                    // "flatrate" or "ads" under streaming, "rent" under renting
                                    // and "buy" under buying. Entries of any other type are not
                                    // shown, and a row with no entries draws nothing.
                                    Spacer(modifier = Modifier.height(25.dp))

                                    //MOVIE WATCH ON SERVICE
                                    val watchOnFilter = data.value.watchOn.filter { it.type == "flatrate" || it.type == "ads" }
                                    DetailComposeWatchOn(theme, "Dove puoi vedere in streaming", watchOnFilter)

                                    val watchOnFilterRent = data.value.watchOn.filter { it.type == "rent" }
                                    DetailComposeWatchOn(theme, "Dove puoi noleggiare", watchOnFilterRent)

                                    val watchOnFilterBuy = data.value.watchOn.filter { it.type == "buy" }
                                    DetailComposeWatchOn(theme, "Dove puoi acquistare", watchOnFilterBuy)


                                    Spacer(modifier = Modifier.height(100.dp))
                                }
                            }
                        }
                    }

                    // Both conditions are needed. The error flag alone can be set while a title is
                    // still on screen only if data kept a title, and checking the empty title
                    // keeps this view from overlapping loaded content.
                    if(errorWhileGetting.value && data.value.title.isEmpty()){
                        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally){
                            Spacer(modifier = Modifier.height(180.dp))
                            AsyncImage(
                                model = R.drawable.tv_issue,
                                contentDescription = null,
                                modifier = Modifier.size(50.dp),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = "Non disponibile in questo momento",
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold)
                            Spacer(modifier = Modifier.height(10.dp))
                            // Retries with the same currentId, so it calls reloadData directly;
                            // the LaunchedEffect key would not change.
                            Button(
                                onClick = { reloadData() },
                                contentPadding = PaddingValues(20.dp, 12.dp, 20.dp, 12.dp),
                                content = {
                                    Text("Riprova")
                                }
                            )
                        }
                    }

                    // The bar is fully opaque while loading, on error or with no title, so the
                    // white back icon stays readable. Otherwise alpha is scroll/500 clamped, for
                    // example 250 px gives 0.5 and 500 px or more gives 1.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .graphicsLayer {
                            // Barra superiore visibile durante caricamento/errore, altrimenti in base allo scroll
                            alpha = if (loading.value || errorWhileGetting.value || data.value.title == "") 1f
                            else (scrollState.value / 500f).coerceIn(0f, 1f)
                        }
                        .background(MaterialTheme.colors.primary)
                    )

                    // Declared last so it is drawn above the top bar and the content and always
                    // takes the tap.
                    Box(modifier = Modifier.height(50.dp).width(50.dp).clickable { onClose() }, contentAlignment = Alignment.Center){
                        Icon(Icons.Filled.ArrowBack, "Indietro", tint = Color.White)
                    }
                }

            }

            // Laid out under the weighted box, so it keeps its own height at the bottom and does
            // not scroll with the content.
            AdViewComposable(theme)

        }



    }

    /**
     * The theme style must be applied before setContent, so that AppCompatTheme reads the dark or
     * light attributes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        // The same tema value is passed to DetailComposeView below, where ComposeThemeColor.color
        // uses it for the Compose colors.
        if((application as SubApp).currentConfiguration.tema == 1) {
            theme.applyStyle(R.style.AppThemeDark, true)
        }

        // Stays an empty container when the "data" extra is missing or fails to decode. In that
        // case reloadData finds no entry at the selected index and the screen opens directly in
        // the error state.
        var ids = TopMoviesTvDataContainer()
        try {
            // Recupero serializzato della lista
            val proto = intent?.extras?.getByteArray("data")
            if (proto != null) {
                ids = ProtoBuf.Default.decodeFromByteArray(
                    TopMoviesTvDataContainer.serializer(),
                    proto
                )
            }
        }
        catch (_:Exception){}


        // onClose finishes the activity, so the in-screen back arrow behaves like leaving the
        // screen.
        setContent {
            AppCompatTheme {
                DetailComposeView(
                    theme = (application as SubApp).currentConfiguration.tema,
                    ids = ids,
                    onClose = { finish() }
                )
            }
        }
    }

}


/**
 * Draws a two-column row of label and value pairs, each shown on a single line. Passing empty
 * strings for the second pair leaves the right column blank.
 */
@Composable
fun DetailComposeGridInfo(theme:Int, title1:String,description1:String,title2:String,description2:String){
    Row(horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()){
        // fillMaxWidth(0.5f) gives the left pair half the row. The right column then fills
        // whatever width remains and aligns its text to the end.
        Column(modifier = Modifier.fillMaxWidth(0.5f), horizontalAlignment = Alignment.Start) {
            Text(text = title1, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f), fontSize = 14.sp, fontWeight = FontWeight.Normal, maxLines = 1)
            Text(text = description1, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f), fontSize = 17.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
            Text(text = title2, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f), fontSize = 14.sp, fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Right, maxLines = 1)
            Text(text = description2, color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f), fontSize = 17.sp, fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Right, maxLines = 1)
        }
    }
}

/**
 * Shows up to 10 actor cards in a horizontal row under a title; nothing is drawn for an empty
 * list.
 */
@Composable
fun DetailComposeActors(theme:Int, title:String, actors:List<TopMoviesTvActors>){
    val state = rememberLazyListState()
    // Keyed on the list, so when navigation loads another entry's actors the row scrolls back to
    // its first card instead of keeping the old offset.
    LaunchedEffect(actors){
        state.scrollToItem(0)
    }
    if(actors.isNotEmpty()){
        Column(verticalArrangement = Arrangement.Top) {
            Text(title, color = ComposeThemeColor.color(theme, "title"), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            LazyRow(state = state) {
                // Caps the row at 10 items, so 25 actors show 10 cards and 3 actors show 3.
                // getOrNull guards the index inside the capped range.
                items(minOf(10, actors.size)){
                    val actor = actors.getOrNull(it)
                    if(actor != null) {
                        // Default URL, kept when the actor has an empty image path.
                        var imageUrl = "https://cloudimage.media.example/v1/natural_remedies/s3/app-database-media/oggi-in-tv/empty/empty-placeholder.jpg/get/150x150.jpg"
                        // A non-empty path is prefixed from Remote Config, using a fixed prefix
                        // when that value is empty, then passed through _CloudImage.get and
                        // _CloudImage.build at 200x200.
                        if(actor.image != ""){
                            var normalPath = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixNormal")
                            if(normalPath.isEmpty()){
                                normalPath = "https://www.themoviedb.org/t/p/w440_and_h660_face"
                            }
                            imageUrl = normalPath + actor.image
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

/**
 * Draws the previous and next titles from ids.data around currentId. Tapping one moves currentId
 * by one, which the detail view's LaunchedEffect turns into a new load.
 */
@Composable
fun DetailComposePrevNext(theme:Int, ids:TopMoviesTvDataContainer, currentId: MutableState<Int>, loading: MutableState<Boolean>){
    val cursor = ids
    // getOrNull gives null at either end of the list; for example index 0 has no prev, and the
    // last index has no next.
    val prev = cursor.data.getOrNull(currentId.value - 1)
    val next = cursor.data.getOrNull(currentId.value + 1)

    // With a single-entry list both neighbours are null and the whole bar is omitted.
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
            // The left half is clickable only when not loading and a previous entry exists. This
            // stops repeated taps from stepping past entries before their details arrive. The
            // condition is checked again inside the handler.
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
            // The right half takes the remaining width after the 10dp spacer and follows the same
            // enabled rule, stepping the index forward.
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
                    // The back arrow is rotated 180 degrees to point forward.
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

/**
 * Shows up to 10 provider logos in a horizontal row under a title, followed by 40dp of space;
 * nothing is drawn for an empty list.
 */
@Composable
fun DetailComposeWatchOn(theme:Int, title:String, data: List<TopMoviesTvWatchOn>){
    if(data.isNotEmpty()){
        Column(verticalArrangement = Arrangement.Top) {
            Text(title, color = ComposeThemeColor.color(theme, "title"), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Spacer(Modifier.height(15.dp))
            LazyRow {
                items(minOf(10, data.size)){
                    val brand = data.getOrNull(it)
                    brand?.let {
                        Box(Modifier.padding(horizontal = 10.dp)){
                            Column(verticalArrangement = Arrangement.Top) {
                                // Logos use the "imageWebPrefixOriginal" config key, with its own
                                // fixed fallback when that value is empty, and are built at
                                // 100x100, unlike the 200x200 actor images.
                                var normalPath = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixOriginal")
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
            Spacer(Modifier.height(40.dp))
        }
    }
}
