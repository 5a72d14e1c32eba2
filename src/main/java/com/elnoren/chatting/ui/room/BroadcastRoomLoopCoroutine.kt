/*
 * Runs an endless ticker that, once a second, switches to the main thread and writes the time
 * elapsed since startTime into the fragment's live-time text view.
 */
package com.elnoren.chatting.ui.room

import android.widget.TextView
import com.elnoren.chatting.R
import com.elnoren.common.util.TimeFormatter
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class BroadcastRoomLoopCoroutine(
    private val fragment: ChatRoomFragment,
    private val startTime: AtomicReference<Long?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The loop never exits by itself; it ends only when the coroutine is cancelled, which
        // delay and withContext both check.
        while (true) {
            withContext(Dispatchers.Main) {
                // show the seconds elapsed since the start time
                val clock = fragment.requireView().findViewById(R.id.live_time_tv) as TextView
                // startTime must be set before this runs or the !! throws; for example, 65,000 ms
                // elapsed becomes 65 seconds, and integer division drops the leftover
                // milliseconds.
                val time = TimeFormatter.formatDuration((System.currentTimeMillis() - startTime.get()!!) / 1000L)
                clock.text = time
            }
            // delay for one second
            delay(1000L)
        }
    }
}
