/*
 * Static one-line wrappers over Android platform APIs: they build an RGB color space from transfer
 * parameters, create Typeface builders from an asset path, a file descriptor or a file, make font
 * variation axes, and set font variation and justification options on Paint and StaticLayout
 * builders. Each method forwards its arguments unchanged and keeps no state.
 */
package androidx.compose.ui.graphics;

import android.content.res.AssetManager;
import android.graphics.ColorSpace;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.text.StaticLayout;

import java.io.File;
import java.io.FileDescriptor;

public abstract class d {
    /**
     * The platform derives the color space's transfer functions from the parameters, so no
     * separate function objects are passed here.
     */
    public static ColorSpace.Rgb c(
            String name,
            float[] primaries,
            float[] whitePoint,
            ColorSpace.Rgb.TransferParameters parameters
    ) {
        return new ColorSpace.Rgb(name, primaries, whitePoint, parameters);
    }

    public static Typeface.Builder d(AssetManager am, String path) {
        return new Typeface.Builder(am, path);
    }

    public static Typeface.Builder g(FileDescriptor fd) {
        return new Typeface.Builder(fd);
    }

    public static Typeface.Builder f(File file) {
        return new Typeface.Builder(file);
    }

    /**
     * The platform constructor rejects a tag that is not a valid four-character axis tag with
     * IllegalArgumentException.
     */
    public static FontVariationAxis j(String tag, float value) {
        return new FontVariationAxis(tag, value);
    }

    public static void l(android.graphics.Paint paint, String fontVariationSettings) {
        paint.setFontVariationSettings(fontVariationSettings);
    }

    /**
     * mode is passed as is, so it must be one of the Layout justification constants the platform
     * accepts.
     */
    public static void m(StaticLayout.Builder builder, int mode) {
        builder.setJustificationMode(mode);
    }

    public static void B() {}

    public static void k() {}

    public static void x() {}

    public static void z() {}
}
