/*
 * Empty Compose-annotated class carrying only the stability marker field.
 */
package com.taldario.appstart;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class UseridInitializer {
    public static final int $stable = 0;
}
