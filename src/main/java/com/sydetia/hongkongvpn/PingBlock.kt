/*
 * Measures latency to a host as a zero-padded millisecond string. pingBlock runs the blocking
 * pingOnce inside runInterruptible, so cancelling the coroutine interrupts the socket wait.
 * pingOnce times either a UDP send-and-reply or a TCP connect.
 */
package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CancellationException
import kotlin.text.padStart

// Two attempts, 100 ms apart after the first failure; "999" when both fail
internal suspend fun pingBlock(ipaddr: String, port: Int, proto: String): String {
    repeat(2) { attempt ->
        try {
            return runInterruptible { pingOnce(ipaddr, port, proto) }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine is not swallowed and counted as a failed
            // attempt.
            throw e
        } catch (_: Exception) {
            if (attempt == 0) delay(100)
        }
    }
    return "999"
}

private fun pingOnce(ipaddr: String, port: Int, proto: String): String {
    val remote = InetSocketAddress(ipaddr, port)
    // An unresolvable host returns straight away without opening a socket, and it is not retried
    // because no exception is thrown.
    if (remote.isUnresolved) return "999"
    val beginTime = System.nanoTime()
    if (proto == "UDP") {
        val response = ByteArray(32)
        DatagramSocket().use { socket ->
            socket.soTimeout = 1000
            socket.send(DatagramPacket(Utils.payload, Utils.payload.size, remote))
            // If no reply arrives within the 1000 ms timeout, this throws, and the attempt counts
            // as a failure.
            socket.receive(DatagramPacket(response, response.size))
        }
    } else {
        Socket().use { socket ->
            socket.connect(remote, 1000)
        }
    }
    // For example, 42 ms is padded to "042". An elapsed time under 1 ms truncates to 0 and is
    // reported as "001".
    val time = ((System.nanoTime() - beginTime) / 1000000L).toInt()
    return if (time > 0) time.toString().padStart(3, '0') else "001"
}
