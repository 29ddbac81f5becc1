/*
 * Does nothing; calling it has no effect.
 */
package com.sydetia.hongkongvpn

fun onCreateEmpty() {
}
