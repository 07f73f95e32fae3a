/*
 * Shows a full-screen filter dialog, drawn with Compose inside a DialogFragment, where the user
 * toggles genre and "available on" entries for the list kind given by type. onCreateView reads the
 * theme from the application's current configuration, applies the dark style when it is 1, and
 * hosts FilterDialog in a ComposeView. FilterDialog keeps a tab state that picks which list of
 * FilterDialogRow items is shown. Each row toggles a key in the activity-scoped
 * TopMoviesTvViewModel's filterGenres or filterAvailable map and calls applyFilter at once.
 * Because the maps live in that shared view model, selections outlive the dialog and are read back
 * when rows are first composed.
 */
package com.taldario.oggi_in_tv

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme

/**
 * type selects which genres and watchOn lists from the configuration are shown. applyFilter is
 * invoked after each change to the filter maps. The defaults give the no-argument constructor
 * that the system uses when it recreates the dialog (rotation); MainActivity then replaces the
 * page that shows it, and the dialog goes with it.
 */
class TopMoviesTvFilterDialog(
    var type: String = "",
    var applyFilter: () -> Unit = {}
) : DialogFragment() {

    companion object {
        const val TAG = "PurchaseConfirmationDialog"
    }

    // theme 1 picks the dark palette and any other value picks light. onClose dismisses the
    // dialog, and applyFilter is passed on to every row and to the reset button.
    @Composable
    fun FilterDialog(theme: Int, onClose: () -> Unit, applyFilter: () -> Unit) {

        // Keys follow "<role>/<theme>", and the lookups below build them from currentTheme. Each
        // role needs both a light and a dark entry, or the !! lookup throws.
        val colors = mapOf(
            "buttonSelected/light" to listOf(
                Color("#307fb1".toColorInt()),
                Color("#2A6E9A".toColorInt()),
            ),
            "buttonSelected/dark" to listOf(
                Color("#515151".toColorInt()),
                Color("#454545".toColorInt()),
            ),
            "buttonNormal/light" to listOf(
                Color("#FDFDFD".toColorInt()),
                Color("#DEE1E5".toColorInt()),
            ),
            "buttonNormal/dark" to listOf(
                Color("#FDFDFD".toColorInt()),
                Color("#DEE1E5".toColorInt()),
            )
        )

        // Returns a Lazy bound to the host activity, so the filter maps and configuration are the
        // same instance the activity uses; .value resolves it on first access.
        val viewModelData = activityViewModels<TopMoviesTvViewModel>()

        // For example, 1 gives "dark", while 0 or 2 give "light".
        val currentTheme = if (theme == 1) "dark" else "light"

        // Holds either "genres" or "available". It is remembered only for this composition, so a
        // newly shown dialog always opens on the genres tab.
        var selected by remember { mutableStateOf("genres") }

        // Gradient for the underline of the active tab, picked by the current theme.
        val color1 = Brush.verticalGradient(colors["buttonSelected/$currentTheme"]!!)
        val color2 = Brush.verticalGradient(colors["buttonNormal/$currentTheme"]!!)
        val text = Color("#000000".toColorInt()).copy(alpha = 0.7f)

        // The body is clipped to 5dp corners on a light grey fill and takes the whole dialog
        // window.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(5.dp))
                .background(Color("#F3F3F3".toColorInt()))
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top
        ) {


            // Top bar in the theme's primary colour, with a close button and the title.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.primary)
                    .height(50.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .size(50.dp)
                        .clickable {
                            // Runs the dismiss passed from onCreateView.
                            onClose()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Rounded.Close,
                        contentDescription = "Chiudi",
                        tint = Color.White
                    )
                }

                Spacer(Modifier.width(5.dp))

                Text(
                    "Filtra",
                    color = Color.White
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                // Both tabs have weight 1f, so they split the row width evenly.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            selected = "genres"
                        }
                        .drawBehind {
                            // drawBehind reads selected, so each tab change redraws the underline
                            // on both tabs.
                            if (selected == "genres") {
                                val strokeWidthPx = 2.dp.toPx()
                                // Centring the stroke half its width above the bottom keeps it
                                // inside the box. For example, a 50px height with a 4px stroke
                                // gives y = 48, so the line covers 46 to 50.
                                val verticalOffset = size.height - strokeWidthPx / 2

                                drawLine(
                                    brush = color1,
                                    start = Offset(0f, verticalOffset),
                                    end = Offset(size.width, verticalOffset),
                                    strokeWidth = strokeWidthPx,
                                )
                            }
                        }
                        .padding(15.dp)
                ) {

                    Text(
                        "Generi",
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = text,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )

                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            selected = "available"
                        }
                        .drawBehind {
                            if (selected == "available") {
                                val strokeWidthPx = 2.dp.toPx()
                                val verticalOffset = size.height - strokeWidthPx / 2

                                drawLine(
                                    brush = color1,
                                    start = Offset(0f, verticalOffset),
                                    end = Offset(size.width, verticalOffset),
                                    strokeWidth = strokeWidthPx,
                                )
                            }
                        }
                        .padding(15.dp)
                ) {
                    Text(
                        "Disponibile su",
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = text,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // The reset button appears only while at least one filter key exists. The check runs
            // when this part is composed.
            if (viewModelData.value.filterGenres.isNotEmpty() || viewModelData.value.filterAvailable.isNotEmpty()) {
                // It clears both maps before calling applyFilter, so the consumer sees no filters,
                // and only then closes the dialog.
                Button(
                    onClick = {

                        viewModelData.value.filterAvailable.clear()
                        viewModelData.value.filterGenres.clear()
                        applyFilter()
                        onClose()

                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    shape = RoundedCornerShape(23.dp),
                    border = BorderStroke(2.dp, MaterialTheme.colors.primary),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = MaterialTheme.colors.primary,
                    ),
                    content = ComposableSingletonsTopMoviesTvFilterDialogKt.removeFiltersLabel
                )
            }

            // genres and watchOn are keyed by type. They give the entries whose titles become the
            // row labels and map keys.
            val configuration = viewModelData.value.configuration

            if (selected == "genres") {
                LazyColumn {
                    // A type with no entry gives an empty list, and then only the trailing spacer
                    // item is shown.
                    items((configuration.genres[type] ?: emptyList()).size) { index ->
                        FilterDialogRow(
                            title = (configuration.genres[type] ?: emptyList())[index].title,
                            type = selected,
                            applyFilter = applyFilter,
                            viewModelData = viewModelData
                        )
                    }

                    item(content = ComposableSingletonsTopMoviesTvFilterDialogKt.genresBottomSpacer)
                }
            }

            // selected holds one value, so at most one of the two lists is composed. Switching
            // tabs disposes the other list's rows.
            if (selected == "available") {
                LazyColumn {
                    items((configuration.watchOn[type] ?: emptyList()).size) { index ->
                        FilterDialogRow(
                            title = (configuration.watchOn[type] ?: emptyList())[index].title,
                            type = selected,
                            applyFilter = applyFilter,
                            viewModelData = viewModelData
                        )
                    }

                    item(content = ComposableSingletonsTopMoviesTvFilterDialogKt.watchOnBottomSpacer)
                }

            }



        }
    }

    // One toggleable line: an animated check or empty ring, then the title. Clicking it updates
    // the shared map and reapplies the filter.
    @Composable
    fun FilterDialogRow(
        title: String,
        type: String,
        applyFilter: () -> Unit,
        viewModelData: Lazy<TopMoviesTvViewModel>
    ) {
        // The initial state is read from the map once, and a missing key counts as unselected.
        // Later map changes do not update it, but rows rebuilt after a tab switch read the map
        // again.
        val selected = remember {
            mutableStateOf(
                when (type) {
                    "genres" -> {
                        viewModelData.value.filterGenres[title] ?: false
                    }

                    "available" -> {
                        viewModelData.value.filterAvailable[title] ?: false
                    }

                    else -> false
                }
            )
        }

        // Selecting fades the check in and grows it to 35 over 500ms. The ring below collapses in
        // 100ms, so the two swap without overlapping for long.
        val smoothAlpha by animateFloatAsState(
            targetValue = if (selected.value) 1f else 0f,
            animationSpec = tween(
                durationMillis = 500,
                easing = LinearOutSlowInEasing
            )
        )

        val smoothSize1 by animateFloatAsState(
            targetValue = if (selected.value) 35f else 0f,
            animationSpec = tween(
                durationMillis = 500,
                easing = LinearOutSlowInEasing
            )
        )

        // This is the reverse of the check animation: the ring is full size when unselected. Its
        // shorter 100ms tween makes it snap back quickly on deselect.
        val smoothSize2 by animateFloatAsState(
            targetValue = if (!selected.value) 35f else 0f,
            animationSpec = tween(
                durationMillis = 100,
                easing = LinearOutSlowInEasing
            )
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The local flag drives the animation. The map is updated separately below.
                    selected.value = !selected.value

                    if(type == "genres") {
                        // Toggling goes by key presence rather than the stored value. Selecting
                        // stores true and deselecting removes the key, so the keys are exactly the
                        // active filters.
                        if (viewModelData.value.filterGenres.containsKey(title)) {
                            viewModelData.value.filterGenres.remove(title)
                        } else {
                            viewModelData.value.filterGenres[title] = true
                        }
                    }

                    // Only "genres" and "available" touch a map. Any other type changes only the
                    // visuals.
                    if(type == "available") {
                        if (viewModelData.value.filterAvailable.containsKey(title)) {
                            viewModelData.value.filterAvailable.remove(title)
                        } else {
                            viewModelData.value.filterAvailable[title] = true
                        }
                    }
                    // Called after every toggle, so the result list updates while the dialog is
                    // still open.
                    applyFilter()
                }
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A fixed 35dp slot keeps the row height steady while the icons animate between 0 and
            // 35dp.
            Box(
                modifier = Modifier.size(35.dp),
                contentAlignment = Alignment.Center
            ) {

                Icon(
                    painter = rememberVectorPainter(Icons.Outlined.CheckCircle),
                    contentDescription = null,
                    modifier = Modifier
                        .size(smoothSize1.dp)
                        .alpha(smoothAlpha),
                    tint = Color.Black
                )

                // A 2dp black circle outline. At size 0 it draws nothing.
                Box(
                    Modifier
                        .size(smoothSize2.dp)
                        .border(2.dp, Color.Black, CircleShape)
                )

            }

            Spacer(modifier = Modifier.width(15.dp))

            Text(
                title,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )

        }
    }

    // The dark style must be applied to the context before the ComposeView and theme adapter read
    // it. That is why the theme step comes first.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The cast throws ClassCastException if the application is not SubApp.
        val config = (requireActivity().application as SubApp).currentConfiguration
        val currentTheme = config.tema

        // MODALITÀ TEMA _ IMPOSTA IL TEMA PRINCIPALE
        if (currentTheme == 1) {
            // applyStyle with force true overwrites the context theme's attributes with the dark
            // style, so later theme reads get the dark values.
            requireContext().theme.applyStyle(R.style.AppThemeDark, true)
        }

        // A transparent window background lets the Column's rounded corners show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, rather
            // than when the view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Maps the context's AppCompat theme attributes into MaterialTheme, so
                // MaterialTheme.colors.primary follows the style applied above.
                AppCompatTheme {
                    FilterDialog(
                        theme = currentTheme,
                        onClose = { dialog?.dismiss() },
                        applyFilter = applyFilter
                    )

                }
            }
        }
    }

}
