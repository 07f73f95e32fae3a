package coil.request

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache

/**
 * The result of executing an image request.
 */
sealed class ImageResult {

    /** The drawable result. */
    abstract val drawable: Drawable

    /** The request that was executed to produce this result. */
    abstract val request: ImageRequest

    /** Metadata about the execution of this request. */
    data class Metadata(
        /** The image's memory cache key. */
        val memoryCacheKey: MemoryCache.Key?,
        /** True if the image is sampled. */
        val isSampled: Boolean,
        /** The source that provided the data for this image. */
        val dataSource: DataSource,
        /** True if a placeholder memory cache key was present. */
        val isPlaceholderMemoryCacheKeyPresent: Boolean,
    )
}
