package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.ui.graphics.Color

/**
 * 粒子数据类
* @property color 粒子颜色
* @property control 控制点数量（用于控制点型）
* @property delay 粒子延迟
* @property effectType 特效类型
* @property hue 色相
* @property size 粒子大小
* @property speed 粒子速度
* @property startOffsetX 起始偏移 X
* @property startOffsetY 起始偏移 Y
* @property swirlSpeed 漩涡速度
* @property waveAmplitude 振幅（用于波浪型）
* @property waveFrequency 频率（用于波浪型）
 */
data class EffectParticleData(
    val color: Color,             // 粒子颜色
    val control: Int,             // 控制点数量（用于控制点型）
    val delay: Float,             // 粒子延迟
    val effectType: Int,          // 特效类型
    val hue: Float,               // 色相
    val size: Float,              // 粒子大小
    val speed: Float,             // 粒子速度
    val startOffsetX: Float,      // 起始偏移 X
    val startOffsetY: Float,           // 起始偏移 Y
    val swirlSpeed: Float,        // 漩涡速度
    val waveAmplitude: Float,     // 振幅（用于波浪型）
    val waveFrequency: Float      // 频率（用于波浪型）
)
