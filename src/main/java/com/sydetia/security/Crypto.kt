package com.sydetia.security

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-CBC for the messages sent to the API servers: Base64 of a random IV followed by the
 * cipher text. The key lives here only; the servers hold the same key.
 */
object Crypto {
    /**
     * AES needs a key of 16, 24 or 32 bytes. The string's bytes are used as they are, so changing
     * the string changes the key length.
     */
    private val key = SecretKeySpec("hongkong-vpn-api-message-key-256".toByteArray(), "AES")

    fun encryptAes(plain: String): String {
        // A fresh random IV per message, so the same text encrypts differently each time. A reader
        // takes the first 16 decoded bytes as the IV.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        // The IV goes in front of the cipher text, and both are Base64 encoded together.
        return java.util.Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain.toByteArray()))
    }
}
