/*
 * Static entry points that forward range helpers to RangesKt___RangesKt, which this class also
 * extends, so its other static members stay reachable through here.
 */
package kotlin.ranges;

import kotlin.random.Random;

public abstract class RangesKt extends RangesKt___RangesKt {
    /**
     * The upper bound is fixed at 1.0 for every caller, so 1.5 yields 1.0 while 0.4 comes back
     * unchanged.
     */
    public static double coerceAtMost(double d) {
        return RangesKt___RangesKt.coerceAtMost(d, 1.0);
    }

    public static int coerceIn(int i, IntRange intRange) {
        return RangesKt___RangesKt.coerceIn(i, intRange);
    }

    public static Comparable coerceIn(Float f, ClosedFloatingPointRange range) {
        return RangesKt___RangesKt.coerceIn(f, range);
    }

    public static int random(IntRange intRange, Random.Default random) {
        return RangesKt___RangesKt.random(intRange, random);
    }

    public static IntProgression reversed(IntRange intRange) {
        return RangesKt___RangesKt.reversed(intRange);
    }

    public static IntProgression step(IntRange intRange, int i) {
        return RangesKt___RangesKt.step(intRange, i);
    }
}
