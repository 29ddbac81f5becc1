package com.sydetia.hongkongvpn

import android.content.Context
import java.io.File

/** The saved .ovpn configs: one folder each under the app's files, config.ovpn inside. */
object ViewVpnInBox {
    private fun root(context: Context) = File(context.filesDir, "ovpn")

    fun getOvpnDirectoryNames(context: Context): List<String> =
        root(context).listFiles { file -> file.isDirectory }?.map { it.name }.orEmpty()

    fun deleteOvpnDirectory(context: Context, name: String) = File(root(context), name).deleteRecursively()

    fun saveOvpnConfig(context: Context, name: String, config: String) =
        File(root(context), name).apply { mkdirs() }.resolve("config.ovpn").writeText(config)

    fun readOvpnConfig(context: Context, name: String): String =
        File(File(root(context), name), "config.ovpn").takeIf { it.exists() }?.readText().orEmpty()
}
