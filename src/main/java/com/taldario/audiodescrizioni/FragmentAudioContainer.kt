/*
 * Shows the audio-description home screen as Compose content in a fragment: onCreateView reads the
 * theme setting, applies the dark style when it is 1, logs a view event, then returns a
 * ComposeView hosting Home inside the ad container.
 */
package com.taldario.audiodescrizioni

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.audiodescrizioni.views.Home
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp
import com.taldario.oggi_in_tv._Api

class FragmentAudioContainer: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val app = this.requireActivity().application as SubApp
        val tema = app.currentConfiguration.tema
        if(tema == 1){
            // Runs before the ComposeView is built so AppCompatTheme reads the dark style from
            // this context; true forces it over attributes already set.
            this.requireContext().theme.applyStyle(R.style.AppThemeDark,true)
        }
        _Api.LogEvent(this.requireContext(),"audiodescrizioni/home", "view")
        return ComposeView(this.requireContext()).apply {
            // Keeps the composition until the fragment's view lifecycle is destroyed rather than
            // disposing it on window detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppCompatTheme(){
                    AdViewComposableContainer(tema) {
                        // The deep-link callback ignores its argument, so links do nothing here.
                        Home(
                            tema,
                            { deepLink -> }
                        )
                    }
                }
            }
        }
    }
}
