/*
 * Three states, with ordinals 0, 1 and 2 in declared order.
 */
package com.taldario.oggi_in_tv;

public enum ViewStatus{
    PENDING,
    WAITING,
    DONE
}
