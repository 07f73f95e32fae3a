/*
 * Adapts the detail view's reload routine into a suspend function that takes a coroutine scope, so
 * it can run as a coroutine block. It forwards all of its captured state to that routine
 * unchanged.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private class DetailComposeViewReloadAction(
    private val errorWhileGetting: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val job: MutableState<Job?>,
    private val ids:TopMoviesTvDataContainer,
    private val currentId: MutableState<Int>,
    private val context: Context,
    private val data: MutableState<TopMoviesTvDetail>,) : suspend (CoroutineScope) -> Unit {
    /**
     * The received coroutineScope is ignored; the reload routine gets the scope captured at
     * construction.
     */
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        DetailCompose.`DetailComposeView$reloadData`(errorWhileGetting, loading, scope, job, ids, currentId, context, data)
    }
}
