/*
 * Fetches data through suspend functions in the Shared companion object, which also holds a scope
 * on the IO dispatcher. getTimeline runs getCustomChannels in an async child, waits for it with
 * awaitAll, and returns null if that wait throws.
 */
package com.taldario.oggi_in_tv.repository

import android.content.Context
import com.taldario.sport.structs.MotoriHomeContainer
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class _DataApi {

    companion object Shared {
        val cdnServer = "https://cdn.app.example/"

        /**
         * Uses a plain Job rather than a SupervisorJob, so one failing child cancels the whole
         * scope.
         */
        val scope = CoroutineScope(Job() + Dispatchers.IO + CoroutineName("_DataApi"))


        /**
         * Returns a constant string; context is not read.
         */
        suspend fun getCustomChannels(context: Context) : String{
            return withContext(Dispatchers.IO) {
                "aa"
            }
        }

        suspend fun getTimeline(context: Context) : MotoriHomeContainer?{


            return withContext(Dispatchers.IO) {

                // Assigned only inside the async block, so reading it before awaitAll completes
                // throws UninitializedPropertyAccessException.
                lateinit var channels: String


                val list = try {
                    val deferreds = listOf(
                        async {
                            channels = getCustomChannels(context)
                        }
                    )
                    // Gives a List<Unit>, because the async body is an assignment.
                    deferreds.awaitAll()
                }catch (e:Exception){
                    e.localizedMessage
                    // Leaves only the withContext lambda, so getTimeline returns null.
                    return@withContext null
                }

                try {

                    list.toString()

                    null
                }catch (e:Exception){
                    e.localizedMessage
                    null
                }
            }
        }
    }
}
