/*
 * Shows a Compose page in a fragment, applying the dark style when SubApp's theme setting is 1 and
 * passing that setting to the ad container and page.
 */
package com.taldario.oggi_in_tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme

class CustomPersonalizedPage : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Check theme
        val tema = (requireActivity().application as SubApp).currentConfiguration.tema
        // Done before setContent so AppCompatTheme sees the dark style.
        if (tema == 1) requireContext().theme.applyStyle(R.style.AppThemeDark, true)
        //Compose
        return ComposeView(requireContext()).apply {
            // Releases the composition when the fragment's view, not the fragment, is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AppCompatTheme {
                    AdViewComposableContainer(tema){
                        CustomPersonalizedPageView(tema)
                    }
                }
            }
        }
    }
}
