/*
 * A click listener that zooms the detail's top image using the given URL, passing a null URL as an
 * empty string.
 */
package com.taldario.oggi_in_tv

import android.view.View

class FillMoreDataClickListener constructor(private val detail: View_Detail, private val url: String?): View.OnClickListener {
    override fun onClick(view: View) {
        // topImage!! throws if the detail has no top image when clicked.
        detail.zoomImageFromThumb(detail.topImage!!, url.orEmpty())
    }
}
