/*
 * Sorts entries by ascending startAt, so earlier values come first and equal values compare as 0.
 */
package com.taldario.oggi_in_tv

import kotlin.comparisons.compareValues

class StartAtAscendingFirst<T> : Comparator<CustomPersonalizedPageStruct.Data> {
    public override fun compare(a: CustomPersonalizedPageStruct.Data, b: CustomPersonalizedPageStruct.Data): Int = compareValues(a.startAt, b.startAt)
}
