// Stand-in for the project's API servers (vpnapp.example with its relay and direct hosts,
// vpnservice.example, gist.example), which can't be had here: a small HTTPS server on this machine
// that decrypts each message with the key the app's Crypto encrypts it with, as the real servers
// hold it, and answers from a data file (stubs/server/data.json). It stands in for a licence server
// too: every order check is refused with "INVALID".
// Runs reach it only through JVM settings: jdk.net.hosts.file (stubs/server/hosts) and
// javax.net.ssl.trustStore (the certificate made by the build, target/stand-in.p12).
package com.sydetia.hongkongvpn

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StandInApiServer(private val dataFile: File = File("stubs/server/data.json"), port: Int = 443) {
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
    /** Every decrypted message the server was sent, in order. */
    val messages = mutableListOf<String>()

    init {
        val password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stand-in.p12")).use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, password) }.keyManagers
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** A message of the API: Base64 of the IV followed by the AES-256-CBC cipher text. */
    private fun decrypt(message: String): String {
        val data = Base64.getDecoder().decode(message)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("hongkong-vpn-api-message-key-256".toByteArray(), "AES"),
            IvParameterSpec(data.copyOfRange(0, 16)))
        return String(cipher.doFinal(data, 16, data.size - 16))
    }

    private fun answer(exchange: HttpExchange) {
        val data = JSONObject(dataFile.readText())
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        val query = exchange.requestURI.rawQuery.orEmpty()
        val body = when {
            host == "gist.example" -> data.getString("workers")
            host == "vpnservice.example" -> data.getString("setup")
            query.startsWith("message=") -> {
                val message = decrypt(URLDecoder.decode(query.removePrefix("message="), "UTF-8").replace(" ", "+").replace("CRYPTO", "+"))
                synchronized(messages) { messages.add(message) }
                if (message.contains("note=ORDERID-")) "INVALID"
                else data.getJSONObject("session").put("clientip", exchange.remoteAddress.address.hostAddress).toString()
            }
            else -> ""
        }
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}
