/*
 * Shows a sports schedule fetched from DaznHomeApi as a row of day chips above a scrolling list of
 * event cards, with an optional category filter popup. DaznHomeList keeps all screen state in
 * remembered MutableStates. A fetch effect, keyed on a retry counter, fills the raw events,
 * derives the distinct days and categories, and enables every category. A second effect, keyed on
 * the events, the enabled categories and the selected day, rebuilds the filtered list whenever any
 * of them changes, while the day chips and the popup only write those inputs. DaznHomeListCard
 * draws each event, and tapping it opens a dialog to save the event to the calendar or share it.
 */
package com.taldario.oggi_in_tv

import android.animation.Animator
import android.content.Context
import android.view.ViewAnimationUtils
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.taldario.audiodescrizioni.views.TvGuideEmpty
import com.taldario.common.ComposeThemeColor
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.formatTime
import com.taldario.utilities.CanaleListaProgrammi
import java.util.Calendar
import java.util.Locale

/**
 * theme is the key passed to ComposeThemeColor for every themed colour. showFilterCategories is a
 * flag held by the caller: the category popup is composed while it is true, and the same state is
 * handed to the popup.
 */
@Composable
fun DaznHomeList(theme: Int, showFilterCategories: MutableState<Boolean>)
{
    val ctx = LocalContext.current
    // Raw events from the last successful fetch; null until one arrives, which keeps isEmpty false
    // during the first load.
    val data = remember { mutableStateOf<List<DaznHomeStruct>?>(null) }
    val category = remember { mutableStateOf<List<String>?>(null) }
    val days = remember { mutableStateOf<List<Long>?>(null) }
    // Enabled categories, keyed by lowercase name; filtering tests only whether a key is present.
    // This single starting entry is replaced by the full category set after each successful fetch.
    val currentCategory = remember { mutableStateOf<Map<String, Boolean>>(mapOf("calcio" to true)) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf(false) }
    // Selected day as a timestamp; only its dd/MM/yy rendering is ever compared, so any instant
    // within the day selects the same events.
    val currentDay = remember { mutableStateOf(_ApiUtilities.get_Timestamp()) }
    val dataFiltered = remember { mutableStateOf<List<DaznHomeStruct>?>(null) }
    val isEmpty = remember { mutableStateOf(false) }
    val coroutine = rememberCoroutineScope()


    // Retry counter: incrementing it changes the key of the fetch effect, which cancels any
    // running fetch and starts a new one.
    val refresh = remember { mutableStateOf(0) };

    // Loading is raised and the error cleared before the request, so a retry swaps the retry
    // button for the spinner.
    LaunchedEffect(key1 = refresh.value) {

            loading.value = true;
            error.value = false;

            // A null response is handled as a failure.
            val response = DaznHomeApi.Api.getHome(ctx)

            if (response != null) {

                loading.value = false;
                data.value = response;

                // tempCategory maps each dd/MM/yy date string to a start timestamp, giving one
                // entry per calendar day.
                val tempCategory: MutableMap<String, Long> = mutableMapOf()
                val tempDays = mutableListOf<Long>()
                val tempCategoryList = mutableMapOf<String, String>()
                val tempCategoryList2 = mutableListOf<String>()
                val filtered = mutableListOf<DaznHomeStruct>()


                // MAPPO I GIORNI
                response.forEach { i ->
                    tempCategory[formatTime(i.start,"dd/MM/yy")] = i.start
                }

                // COSTRUISCO LA LISTA DEI GIORNI
                for ((key, value) in tempCategory) {
                    // mutableMapOf keeps the order in which dates first appear, but a later event
                    // on the same date overwrites the value. With events at 10:00 and 18:00 on one
                    // day, that day's chip holds the 18:00 timestamp; either value works because
                    // chips compare only the date.
                    tempDays.add(value)
                }

                days.value = tempDays;

                // MAPPO LE CATEGORIE
                response.forEach { i ->
                    tempCategoryList[i.category] = i.category
                }

                // COSTRUISCO LA LISTA DELLE CATEGORY
                var tmpFilter2 = mutableMapOf<String,Boolean>();



                // Category names are deduplicated by exact spelling, while filter keys are
                // lowercased, so two spellings differing only in case give two names but one key.
                for ((key, value) in tempCategoryList) {
                   tempCategoryList2.add(key)
                   tmpFilter2[key.lowercase(Locale.getDefault())] = true
                }



                category.value = tempCategoryList2;
                // Every category starts enabled after a load, replacing any earlier selection,
                // including after a retry.
                currentCategory.value = tmpFilter2;


                // Builds the first filtered list straight away; the second effect applies the same
                // filter again whenever its keys change.
                response.forEach { i ->


                    if(currentCategory.value.containsKey(i.category.lowercase(Locale.getDefault())))
                    {
                        if(formatTime(i.start,"dd/MM/yy") == formatTime(currentDay.value,"dd/MM/yy"))
                        {
                            filtered.add(i)
                        }
                    }


                }

                dataFiltered.value = filtered;





            }
            else
            {
                // On failure, data and the derived lists keep their previous values; only the
                // spinner is hidden and the retry view is shown.
                loading.value = false
                error.value = true
            }

    }

    // Keyed on the three filter inputs, so picking a day or changing categories recomputes the
    // list without refetching.
    LaunchedEffect(data.value,currentCategory.value,currentDay.value)
    {
            isEmpty.value = false;

            val tempDataFiltered = mutableListOf<DaznHomeStruct>()

            data.value?.forEach { i ->
                if(currentCategory.value.containsKey(i.category.lowercase(Locale.getDefault())))
                {
                    if(formatTime(i.start,"dd/MM/yy") == formatTime(currentDay.value,"dd/MM/yy"))
                    {
                        tempDataFiltered.add(i)
                    }
                }
            }


            dataFiltered.value = tempDataFiltered;

            // The empty view is shown only when data has loaded and nothing matches; while data is
            // null the flag stays false.
            if(data.value != null && dataFiltered.value?.size == 0)
            {
                isEmpty.value = true;
            }

    }

    //////////////////////////////////////////////////////////// SET UI

    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally)
    {

        // Filter day
        LazyRow (Modifier.fillMaxWidth().background(ComposeThemeColor.Shared.color(theme,"colorPrimary")))
        {
            // One chip per distinct day, in the order the days were first seen in the response.
            items(days.value?.size?:0) { i ->

                var selectedTextColorPrimary = Color.Black.copy(alpha = 0.8f);
                var selectedTextColorSecondary = Color.White;


                var day = days.value?.getOrNull(i)?.let { formatTime(it,"EEEE dd") } ?: ""
                var dayWithText = days.value?.getOrNull(i)?.let { formatTime(it,"dd/MM") } ?: ""

                // The current time is divided by 1000 to get seconds before formatting, and is
                // read again each time a chip composes.
                var now = Calendar.getInstance().timeInMillis / 1000;
                var nowDay = formatTime(now,"dd/MM");

                // The today check compares only day and month, so the same day and month in
                // another year is also labelled Oggi.
                var textDay = if(dayWithText == nowDay) "Oggi" else day



                // A chip is selected when its dd/MM/yy matches currentDay; a missing entry falls
                // back to "-", which never equals a formatted date. Tapping writes the chip's
                // timestamp to currentDay, and that re-runs the filter effect.
                Text(textDay,
                    modifier = Modifier.padding(7.dp).clip(RoundedCornerShape(5f.dp)).background(
                        if(formatTime(currentDay.value,"dd/MM/yy") == days.value?.getOrNull(i)?.let { it1 -> formatTime(it1,"dd/MM/yy")} ?: "-") ComposeThemeColor.Shared.color(theme,"ButtonExtraSelectedBG") else ComposeThemeColor.Shared.color(theme,"ButtonExtraNormalBG")
                    ).border(1.dp, ComposeThemeColor.Shared.color(theme,"ButtonExtraStroke").copy(alpha = 0.5f),
                        RoundedCornerShape(5f.dp)
                    ).clickable(true,onClick = {
                        currentDay.value = days.value?.getOrNull(i) ?: 0L
                    }).padding(horizontal = 12.dp, vertical = 10.dp), color = if(formatTime(currentDay.value,"dd/MM/yy") == days.value?.getOrNull(i)?.let { it1 -> formatTime(it1,"dd/MM/yy") } ?: "-") selectedTextColorPrimary else selectedTextColorSecondary, fontSize = 15.sp)

            }
        }

        // The state views below are independent checks rather than one branch, and each renders
        // when its own flag is set.
        if(isEmpty.value)
        {
            TvGuideEmpty(theme = theme)
        }

        if(loading.value)
        {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(50.dp))
            CircularProgressIndicator();

        }

        if(error.value)
        {
            // Retry bumps refresh, which restarts the fetch effect.
            TryAgain(
                theme = theme,
                onClick = {
                    refresh.value = refresh.value+1
                }
            )
        }

        // The list is composed only once at least one day exists, which happens only after a
        // successful, non-empty response.
        if(days.value?.size?:0 > 0 )
        {

            LazyColumn()
            {
                // getOrNull returns null for an index past the end, and nothing is drawn for that
                // slot.
                items(dataFiltered.value?.size?:0) { i ->

                     dataFiltered.value?.getOrNull(i)?.let { DaznHomeListCard(theme = theme, row = it) }

                }

            }

        }

        // The popup needs the category names, so it stays hidden until a load has filled them,
        // even while the flag is set. It receives currentCategory, and any new value set there
        // re-runs the filter effect.
        if(showFilterCategories.value) {

            category.value?.let {
                DaznHomeListPopup(showFilterCategories, it, currentCategory)
            }

        }


    }

}


    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun DaznHomeListCard(
        theme: Int,
        row: DaznHomeStruct
    ) {
        val context = LocalContext.current

        Card(
            onClick = {
                try {

                    // Any exception while building or showing the dialog is caught and ignored,
                    // and the tap then has no effect.
                    val builder = AlertDialog.Builder(context)
                    val options = arrayOf<CharSequence>("Salva nel calendario", "Condividi")
                    builder.setTitle(row.title)

                    // i is the position in options: 0 saves to the calendar, 1 shares. Both paths
                    // copy the event into a CanaleListaProgrammi, with start and end as number
                    // strings and a fixed channel.
                    builder.setItems(options) { di, i ->
                        if (i == 0) {
                            val programma = CanaleListaProgrammi()
                            programma.Titolo = row.title
                            programma.Ora_inizio = row.start.toString();
                            programma.endTime = row.end.toString()
                            programma.canale = "Dazn"
                            programma.Trama = row.description
                            _ApiUtilities.StoreinCalendar(context, programma)
                        }

                        if (i == 1) {
                            val programma = CanaleListaProgrammi()
                            programma.Titolo = row.title
                            programma.Ora_inizio = row.start.toString();
                            programma.endTime = row.end.toString();
                            programma.canale = "Dazn"
                            programma.Trama = row.description
                            // Sharing also fills Ora_umana with the start time as HH:mm, which the
                            // calendar path leaves unset.
                            programma.Ora_umana = formatTime(row.start, "HH:mm")
                            _ApiUtilities.do_share(context, programma, programma.canale, 0)
                        }

                    }

                    val dialog = builder.create();
                    // Sizes are read in the show listener, once the dialog's window exists; a null
                    // window skips the animation.
                    dialog.setOnShowListener {
                        val alert = dialog
                        try {
                            val window: Window? = alert.window
                            if (window != null) {
                                val decorView = window.decorView
                                // The circle grows from the centre of the window, from radius 0 to
                                // the window height. For a 600×400 decor view it starts at (300,
                                // 200) and ends at radius 400.
                                val cx: Int = decorView.width / 2
                                val cy: Int = decorView.height / 2
                                val finalRadius =
                                    0.0f
                                val anim: Animator = ViewAnimationUtils.createCircularReveal(
                                    decorView,
                                    cx,
                                    cy,
                                    finalRadius,
                                    decorView.height.toFloat()
                                )
                                anim.duration = 200
                                anim.start()
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }

                    dialog.show()
                }
                catch (ex: Exception)
                {

                }



            },
            modifier = Modifier
                .fillMaxSize()
                .padding(7.dp),
            shape = RoundedCornerShape(7.dp), // Adjust the corner radius as needed
            backgroundColor = ComposeThemeColor.Shared.color(theme,"bgContent"),
            elevation = 7.dp
        ) {

            Column(
                Modifier
                    .fillMaxSize()
                    .padding(9.dp),
                verticalArrangement = Arrangement.Top
            )
            {

            //TOP START PART
                Row(
                    Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.Start
                )
                {

                    // Fixed at 100×100 dp, cropped to fill, with rounded corners; Coil loads
                    // row.webImage asynchronously with a crossfade.
                    AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(row.webImage).crossfade(true).build(), contentDescription = null, modifier = Modifier
                        .width(100.dp)
                        .height(100.dp)
                        .clipToBounds()
                        .clip(RoundedCornerShape(10.dp)), contentScale = ContentScale.Crop)

                    Spacer(Modifier.width(7.dp))

                    // VERTICAL PART
                    Column(Modifier.fillMaxSize().padding(10.dp), verticalArrangement = Arrangement.Top)
                    {
                       Text(row.title, color = ComposeThemeColor.Shared.color(theme,"title"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                       Text(formatTime(row.start,"EEEE dd, HH:mm"), color = ComposeThemeColor.Shared.color(theme,"title"))

                        Spacer(modifier = Modifier.height(7.dp))

                        // The category badge uses a fixed colour instead of a theme colour, so it
                        // looks the same in every theme.
                        Text(row.category, modifier = Modifier.clip(RoundedCornerShape(5.dp)).background(Color(android.graphics.Color.parseColor("#25ADE2"))).padding(horizontal = 7.dp, vertical = 5.dp), color = Color.White, fontSize = 13.sp)
                    }


                }


                Spacer(modifier = Modifier.height(12.dp))
                // BOTTOM PART
                Text(row.description, color = ComposeThemeColor.Shared.color(theme,"title"), fontSize = 15.sp, lineHeight = 25.sp)

            }

        }

    }
