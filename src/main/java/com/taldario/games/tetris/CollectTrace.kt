/*
 * Suspends while collecting the trace setting, copying each emitted flag into currentShowTrace
 * through TraceCollector.
 */
package com.taldario.games.tetris

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun collectTrace(context: Context, currentShowTrace: MutableState<Boolean>) {
        SettingsApi.Shared.getTrace(context).collect(TraceCollector(currentShowTrace))
    }
