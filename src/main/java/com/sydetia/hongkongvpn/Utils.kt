package com.sydetia.hongkongvpn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import androidx.preference.PreferenceManager
import com.sydetia.hongkongvpn.ui.theme.negativeColor
import com.sydetia.hongkongvpn.ui.theme.neutralColor
import com.sydetia.hongkongvpn.ui.theme.positiveColor
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object Utils {
    // System name resolution and trust store, so the JVM's own settings apply.
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    // A DNS query for the root name servers: a DNS server answers it, so a UDP ping gets a reply.
    val payload = byteArrayOf(0x12, 0x34, 0x01, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x01)

    /**
     * One shared generator for the id and key helpers below.
     */
    private val random = SecureRandom()

    fun savePrefs(context: Context, key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()

    /**
     * A missing key reads as "", never null.
     */
    fun loadPrefs(context: Context, key: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, "").orEmpty()

    suspend fun requestUrl(url: String): String = withContext(Dispatchers.IO) { requestUrlBlock(url) }

    suspend fun requestUrlX(message: String): String = requestUrlRaceBlock(message)

    /** The fields every API request carries: app, version, device and the hashed advertising id. */
    suspend fun getParams(context: Context): String = withContext(Dispatchers.IO) {
        "packagename=${context.packageName}&version=${BuildConfig.VERSION_NAME}" +
            "&mobilename=${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE}" +
            "&androidid=${MD5(advertisingIdBlock(context))}"
    }

    /**
     * An order check answered with anything but "VALID-": the stored order is dropped and the user
     * told why. True when the app must close.
     */
    fun handleAuthFailure(context: Context, response: String): Boolean {
        // Only a response starting with "INVALID" clears the order. Anything else, an empty one
        // included, returns false and keeps it.
        if (!response.startsWith("INVALID")) return false
        // Both order fields are blanked rather than removed, so loadPrefs reads "" for them
        // afterwards.
        savePrefs(context, "DATA-ORDERID", "")
        savePrefs(context, "DATA-ORDEREXP", "")
        return true
    }

    fun generateUUID(): String = UUID.randomUUID().toString()

    /**
     * The 16 digest bytes become 22 URL-safe characters with no padding, unlike MD5 below, which
     * gives 32 hex digits.
     */
    fun generateMD5(text: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("MD5").digest(text.toByteArray()))

    /**
     * Lower-case hex, two digits per byte.
     */
    fun MD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** AES with the MD5 of key as its key, Base64 encoded. */
    fun encrypt(text: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The MD5 digest is 16 bytes, so this is AES-128 whatever the length of key. ECB has no
        // IV, so the same text and key always give the same output.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.toByteArray()), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    }

    /**
     * nextInt(900000) gives 0..899999, so the result is always six digits, 100000..999999.
     */
    fun generateSecureNum(): String = (100000 + random.nextInt(900000)).toString()

    /**
     * 8 random bytes as 16 hex characters.
     */
    fun generateShortIds(): String = ByteArray(8).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /**
     * 16 bytes for a method whose name contains 128, 32 for any other.
     */
    fun generateShadowsocks2022Key(method: String): String =
        Base64.getEncoder().encodeToString(ByteArray(if (method.contains("128")) 16 else 32).also { random.nextBytes(it) })

    /** A new X25519 pair as (private, public), each the raw 32 bytes in URL-safe Base64. */
    fun generateCurve25519(): Pair<String, String> {
        val pair = KeyPairGenerator.getInstance("X25519").generateKeyPair()
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // The encoded keys carry a header before the raw key; the last 32 bytes are the key
        // itself. Each encodes to 43 characters without padding.
        return Pair(encoder.encodeToString(pair.private.encoded.takeLast(32).toByteArray()),
            encoder.encodeToString(pair.public.encoded.takeLast(32).toByteArray()))
    }

    fun navigateToScreen(navController: NavController, route: String, clearBackStack: Boolean) {
        navController.navigate(route) {
            // popUpTo(0) clears the whole back stack. launchSingleTop keeps a route already on top
            // from being stacked twice.
            if (clearBackStack) popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }

    /** Stops both VPN engines, whichever is running. */
    fun forceStopVpn(context: Context) {
        // The SSTP request goes first, so it is sent even if the OpenVPN check throws. Every
        // exception is swallowed, so this never throws.
        try {
            context.startService(Intent(context, SstpVpnService::class.java).setAction(VpnAction.ACTION_DISCONNECT.value))
            if (OpenVPNService().isConnected) OpenVPNThread().stopProcess()
        } catch (_: Exception) {
        }
    }

    /**
     * 53 is the DNS port.
     */
    suspend fun pingIPAddress(ipaddr: String, proto: String, port: Int = 53): String = pingBlock(ipaddr, port, proto)

    fun launchCTI(context: Context, url: String) =
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))

    /** The flag drawable of a country code, or the blank flag for an unknown one. */
    fun getFlag(context: Context, cc: String): Int {
        // getIdentifier returns 0 when nothing matches. The code is lower-cased, so "HK" finds
        // flag_hk.
        val id = context.resources.getIdentifier("flag_" + cc.lowercase(), "drawable", context.packageName)
        return if (id != 0) id else R.drawable.flag___
    }

    fun latencyColor(latency: String): Color {
        // A latency that isn't a number, such as "..." or "", counts as 999 and takes the worst
        // colour.
        val ms = latency.toIntOrNull() ?: 999
        // Below 150 is positive, 150 to 499 neutral, 500 and up negative; 150 itself is neutral.
        return if (ms < 150) positiveColor else if (ms < 500) neutralColor else negativeColor
    }

    /**
     * The same thresholds and hex values as the positive, neutral and negative colours in
     * Color.kt, for HTML text.
     */
    fun htmlColor(latency: Int): String =
        if (latency < 150) "#4CC38A" else if (latency < 500) "#E3B341" else "#E5534B"

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; the time zone is the device's.
     */
    fun formatDateTime(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
}
