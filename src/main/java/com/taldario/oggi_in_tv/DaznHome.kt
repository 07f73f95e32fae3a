/*
 * Hosts a Compose screen inside a fragment: it picks the dark style from the app configuration,
 * builds a ComposeView that wraps DaznHomeList in an ad container, and links the settings menu
 * item to the filter visibility state. The composition writes a lambda into showFilterDialog, so
 * the menu and Compose share that flag; choosing the item before setContent has run calls the
 * initial no-op. The coroutine scope lasts until onDestroy cancels it.
 */
package com.taldario.oggi_in_tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.accompanist.themeadapter.appcompat.AppCompatTheme

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class DaznHome : Fragment()  {
    var listView: RecyclerView? =null
    val adapter: DaznHomeAdapter by lazy { DaznHomeAdapter() }
    var loader: ProgressBar? = null
    /**
     * Main-dispatcher scope tied to the fragment instance rather than its view; onDestroy cancels
     * it.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main+ CoroutineName("DaznHome"))
    /**
     * Starts as a no-op; setContent replaces it with a lambda that sets the composition's filter
     * flag to true.
     */
    var showFilterDialog = { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setta il menu
        try {
            setHasOptionsMenu(true) // abilita il menu
        } catch (e: Exception) { }

        //Thema
        if ((requireActivity().application as SubApp).currentConfiguration.tema==1){
            this.requireContext().theme.applyStyle(R.style.AppThemeDark, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_moviestv_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //Thema
        val thema = (requireActivity().application as SubApp).currentConfiguration.tema
        // The same check runs again here, and thema is also captured for the composables below.
        if (thema==1){
            this.requireContext().theme.applyStyle(R.style.AppThemeDark, true)
        }

            return ComposeView(requireContext()).apply {
                // Dispose the Composition when viewLifecycleOwner is destroyed
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )

                setContent {

                    // Filter visibility state
                    val showFilterCategories = remember { mutableStateOf(false) }

                    // Pass the show filter function to the parent
                    showFilterDialog = {
                        showFilterCategories.value = true
                    }

                    AppCompatTheme {

                        //Ads
                        AdViewComposableContainer(theme = thema) {
                            DaznHomeList(theme = thema, showFilterCategories = showFilterCategories)
                        }

                    }
                }
            }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the selection as handled; any other item falls through to the
            // default handling.
            R.id.settings -> {
                // Invoke the filter dialog visibility toggle
                showFilterDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
