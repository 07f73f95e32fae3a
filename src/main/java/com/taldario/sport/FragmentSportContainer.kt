/*
 * Builds the sport screen from a ComposeView. It reads the theme value from the SubApp
 * configuration, applies the dark style when that value is 1, and logs a sport view event. Home is
 * then rendered inside AdViewComposableContainer under AppCompatTheme, and both receive the same
 * theme value.
 */
package com.taldario.sport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp
import com.taldario.oggi_in_tv._Api
import com.taldario.sport.home.Home

class FragmentSportContainer : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {



        // Throws ClassCastException if the application is not a SubApp.
        val application = requireActivity().application as SubApp
        val currentTheme = application.currentConfiguration.tema
        if(currentTheme == 1){
            // This must run before the ComposeView is built from the same context. AppCompatTheme
            // reads its colors from that context's theme.
            requireContext().theme.applyStyle(R.style.AppThemeDark,true);
        }


        _Api.LogEvent(requireContext(), "sport", "view")


        return ComposeView(requireContext()).apply {
            // Frees the composition when the view is destroyed, even while the fragment stays on
            // the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {

                AppCompatTheme{
                    AdViewComposableContainer(currentTheme){ Home(currentTheme) }
                }
            }
        }

    }
}
