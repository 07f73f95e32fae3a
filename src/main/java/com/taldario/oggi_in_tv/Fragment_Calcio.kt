/*
 * Hosts the football section as Compose content. It picks the theme from the app configuration and
 * decodes optional match data from the arguments. It then shows either the match list for that
 * data or the home list inside an ad container.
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
import com.taldario.calcio.HomeContainer
import com.taldario.calcio.MatchesForTypeContainer
import com.taldario.calcio.structs.MatchDataStructHome
import com.taldario.common.NativeAdManager

import kotlinx.serialization.protobuf.ProtoBuf

class Fragment_Calcio : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A tema of 1 forces the dark style onto the context theme before the ComposeView is built
        // from that context.
        val tema = (requireActivity().application as SubApp).currentConfiguration.tema
        if(tema == 1)
            requireContext().theme.applyStyle(R.style.AppThemeDark, true);

        var viewData : MatchDataStructHome? = null
        // With no arguments or no key, viewData stays null. Bytes that are not a valid
        // MatchDataStructHome make the decode throw.
        val bytearrayData = arguments?.getByteArray("viewData")
        if (bytearrayData != null) {
            viewData = ProtoBuf.decodeFromByteArray(MatchDataStructHome.serializer(), bytearrayData)
        }

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // merely when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppCompatTheme {
                    AdViewComposableContainer(tema) {
                        // Without match data the home list is shown
                        viewData?.let {
                            MatchesForTypeContainer(it, tema)
                        } ?: HomeContainer(tema)
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        // The shared ad manager is released before the fragment finishes its own teardown.
        NativeAdManager.Shared.onDestroy()
        super.onDestroy()
    }
}
