/*
 * Produces image references as plain strings. build() formats a sized image URL from a width, an
 * image id and an extension. get() packs an image url and a source into a small JSON object and
 * Base64-encodes it. Each method returns "" when any input is null.
 */
package com.taldario.oggi_in_tv;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class _CloudImage {

    // Build URL
    public static String build(String width, String extension, String imageId)
    {
        String str = "";

        try
        {
            // Resulting URL is base/{width}/{imageId}/get.{extension}. For example, width="300",
            // imageId="abc", extension="jpg" gives .../300/abc/get.jpg. A null part makes concat
            // throw, and "" is returned.
            str = "https://cloudimage.tvguide.example/cloudimagev4/oggi-in-tv/";
            str = str
                    .concat(width)
                    .concat("/")
                    .concat(imageId)
                    .concat("/get.")
                    .concat(extension);
        } catch (Exception ignored) {
            str = "";
        }

        return str;
    }

    public static String get(String source, String image)
    {
        String str = "";

        try
        {
            //{"url":"xxx", "source":"xxx"}
            str = "{\"url\":\""
                    .concat(image).concat("\"")
                    .concat(", \"source\":\"").concat(source)
                    .concat("\"}");
            // NO_WRAP keeps the Base64 text on one line with no trailing newline. For url "a" and
            // source "b", the text {"url":"a", "source":"b"} is what gets encoded.
            byte[] data = str.getBytes();
            str= new String(Base64.encode(data, Base64.NO_WRAP), StandardCharsets.UTF_8).trim();
        } catch (Exception ignored) {
            str = "";
        }

        return str;
    }

}
