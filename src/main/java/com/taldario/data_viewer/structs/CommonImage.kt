/*
 * Builds an image URL from the receiver string, a size and a format (default jpg).
 */
package com.taldario.data_viewer.structs

fun String.getImage(size: String, format: String = "jpg"): String {
    return "https://images.example/v1/oggi-in-tv/s3/$this/get/$size.$format"
}
