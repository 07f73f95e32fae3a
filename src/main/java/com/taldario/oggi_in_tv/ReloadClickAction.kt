/*
 * Wraps the detail view's reload routine as a plain no-argument click handler. It forwards the
 * captured error flag, loading flag, scope, job holder, container, current id, context and data
 * state unchanged.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private class ReloadClickAction(
    private val errorWhileGetting: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val job: MutableState<Job?>,
    private val ids:TopMoviesTvDataContainer,
    private val currentId: MutableState<Int>,
    private val context: Context,
    private val data: MutableState<TopMoviesTvDetail>,) : () -> Unit {
    override operator fun invoke() {
        DetailCompose.`DetailComposeView$reloadData`(errorWhileGetting, loading, scope, job, ids, currentId, context, data)
    }
}
