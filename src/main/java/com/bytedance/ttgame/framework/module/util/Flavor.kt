package com.bytedance.ttgame.framework.module.util

import com.Ro.Ro.BuildConfig

/** True for the mainland-China build of the game. */
fun isCnFlavor(): Boolean = BuildConfig.FLAVOR == "cn"
