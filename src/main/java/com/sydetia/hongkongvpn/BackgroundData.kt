/*
 * Groups two LayerData values, layerBot and layerTop, into one data class compared by value.
 */
package com.sydetia.hongkongvpn

data class BackgroundData(

    val layerBot      : LayerData,

    val layerTop      : LayerData

)
