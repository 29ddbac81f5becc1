package com.sydetia.hongkongvpn

// Values the older screens share while the app runs.
var disabledads = 0
/**
 * Empty until set. These live in memory only and reset when the process restarts.
 */
var setupdns1 = ""
var setupdns2 = ""
