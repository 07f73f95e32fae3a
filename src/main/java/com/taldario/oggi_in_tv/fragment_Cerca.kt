/*
 * Builds the search screen as a Compose view hosted inside a fragment. When the fragment is
 * destroyed, it releases the shared native ad manager and hides the soft keyboard.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.common.NativeAdManager

class fragment_Cerca: _MainTemplate() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = requireActivity().application as SubApp
        val tema = application.currentConfiguration.tema
        // The theme is read once, when the view is created, so a later change to the
        // configuration's theme shows only after the view is recreated.
        val view = ComposeView(requireContext()).apply {
            // This ties the composition to the fragment's view lifecycle rather than the
            // fragment's own, so it is disposed when the view is torn down even if the fragment
            // lives on.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AppCompatTheme {
                    AdViewComposableContainer(theme = tema) {
                        Fragment_Cerca_Container(tema)
                    }
                }
            }
        }
        return view
    }

    override fun onDestroy() {
        NativeAdManager.Shared.onDestroy()

        // The keyboard is hidden through the window token of the activity's focused view; when
        // nothing has focus, no call is made.
        val view = requireActivity().currentFocus
        view?.let { v ->
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
        }
        super.onDestroy()
    }
}
