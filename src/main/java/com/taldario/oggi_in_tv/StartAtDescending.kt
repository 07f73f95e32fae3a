/*
 * Compares entries by startAt with the arguments swapped, so larger startAt values sort first,
 * giving descending order.
 */
package com.taldario.oggi_in_tv

import kotlin.comparisons.compareValues

class StartAtDescending<T> : Comparator<CustomPersonalizedPageStruct.Data> {
    public override fun compare(a: CustomPersonalizedPageStruct.Data, b: CustomPersonalizedPageStruct.Data): Int = compareValues(b.startAt, a.startAt)
}
