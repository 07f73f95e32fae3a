/*
 * Compares two entries by startAt ascending: a smaller startAt gives a negative result and sorts
 * first.
 */
package com.taldario.oggi_in_tv

import kotlin.comparisons.compareValues

class StartAtAscendingSecond<T> : Comparator<CustomPersonalizedPageStruct.Data> {
    public override fun compare(a: CustomPersonalizedPageStruct.Data, b: CustomPersonalizedPageStruct.Data): Int = compareValues(a.startAt, b.startAt)

}
