/*
 * Races three URL fetches, launched as children of one coroutineScope, and funnels their results
 * into a channel that is received from exactly once. errorCount is shared by all launches, so only
 * the third empty result sends "". Receiving the first value cancels the launches that remain.
 */
package com.sydetia.hongkongvpn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

// suspend = coroutine-aware function
// Staggered requests to three endpoints: the first non-empty reply wins,
// an empty string is returned once all three have failed
internal suspend fun requestUrlRaceBlock(message: String) = coroutineScope {
    val channel = Channel<String>()
    val errorCount = AtomicInteger(0)
    fun CoroutineScope.fireRequest(ms: Long, urlProvider: () -> String) = launch {
        delay(ms)
        val url = urlProvider()
        val response: String = try { Utils.requestUrl(url) } catch (_: Exception) { "" }
        if (response.isNotEmpty()) {
            // The channel is rendezvous, so trySend succeeds only while the receiver is waiting.
            // Later results are dropped and never suspend the sender.
            channel.trySend(response)
        } else if (errorCount.incrementAndGet() == 3) {
            channel.trySend("")
        }
    }

    // fireRequest {...} trailing lambda syntax
    fireRequest(0) { "https://vpnapp.example/repository/zrequestandroid.php?message=${message}" }
    fireRequest(5000) { 
        // This runs only after the 5000 ms delay, so the stored URL is read at fire time. A
        // trailing slash is trimmed before the query is appended.
        val workersURL = Utils.loadPrefs(ActivityMain.appContext, "DATA-WORKERS").trimEnd('/')
        if (workersURL.isNotEmpty()) {
            "$workersURL/?message=${message}"
	} else {
	    "https://relay.vpnapp.example/?message=${message}"
	}
    }
    fireRequest(10000) { "https://direct.vpnapp.example/repository/zrequestandroid.php?message=${message}" }

    // Cancelling the remaining children lets coroutineScope return without waiting out their
    // pending delays.
    channel.receive().also { coroutineContext.cancelChildren() }
}
