/*
 * Coil error callback that sets a shared Compose state flag to true, so composables reading it
 * recompose.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

internal class ImageErrorAction(
    private val imageError: MutableState<Boolean>
) : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Error) {
        imageError.value = true
    }
}
