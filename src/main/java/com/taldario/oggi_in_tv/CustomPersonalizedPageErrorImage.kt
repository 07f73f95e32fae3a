/*
 * Draws a fallback picture in the error slot of a Coil subcomposed image, loading it from noImage
 * of the shared state and cropping it to fill the space.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.fillMaxSize

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

class CustomPersonalizedPageErrorImage (
    private val dataAll: MutableState<CustomPersonalizedPageStruct?>
) {

    @Composable
    operator fun invoke(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
        // Reading dataAll.value here makes this image recompose when the state changes; a null
        // struct gives a null model.
        AsyncImage(
            model = dataAll.value?.noImage,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
    }
}
