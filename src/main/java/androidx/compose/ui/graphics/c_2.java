/*
 * Static helpers that build android.graphics.ColorSpace.Rgb spaces and their transfer parameters,
 * and read the value range of a color space's first component.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class c_2 {
    public static ColorSpace.Rgb j(
            String name,
            float[] primaries,
            float[] whitePoint,
            e_2 oetf,
            e_2 eotf,
            float min,
            float max
    ) {
        return new ColorSpace.Rgb(name, primaries, whitePoint, oetf, eotf, min, max);
    }

    public static ColorSpace.Rgb.TransferParameters g(
            double g, double a, double b, double c, double d, double e, double f
    ) {
        return new ColorSpace.Rgb.TransferParameters(g, a, b, c, d, e, f);
    }

    /**
     * getMaxValue(0) gives the upper bound of component 0, which is 1.0 for sRGB and can exceed
     * 1.0 for extended-range spaces.
     */
    public static float r(ColorSpace cs) {
        return cs.getMaxValue(0);
    }

    public static float b(ColorSpace cs) {
        return cs.getMinValue(0);
    }
}
