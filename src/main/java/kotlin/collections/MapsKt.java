/*
 * Static entry points that forward map helpers to MapsKt__MapsKt, while inheriting further static
 * helpers from MapsKt___MapsKt, so callers reach both through this one class.
 */
package kotlin.collections;

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentMap;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.sequences.Sequence;

public abstract class MapsKt extends MapsKt___MapsKt {
    public static Map plus(LinkedHashMap linkedHashMap, Pair pair) {
        return MapsKt__MapsKt.plus(linkedHashMap, pair);
    }

    /**
     * The three putAll overloads differ only in the source of pairs handed to the builder: an
     * Iterable, a Sequence or an array.
     */
    public static void putAll(PersistentMap.Builder builder, Iterable iterable) {
        MapsKt__MapsKt.putAll(builder, iterable);
    }

    public static void putAll(PersistentMap.Builder builder, Sequence sequence) {
        MapsKt__MapsKt.putAll(builder, sequence);
    }

    public static void putAll(PersistentMap.Builder builder, Pair[] pairArr) {
        MapsKt__MapsKt.putAll(builder, pairArr);
    }
}
