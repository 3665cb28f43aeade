package com.cydator.pip

import android.app.Activity
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import java.util.WeakHashMap

/** The normal-mode click config of an activity: one per activity while it lives. */
object ConfigFactory {
    private val configs = WeakHashMap<Activity, GmSpaceLinkerConfig>()

    fun create(activity: Activity): GmSpaceLinkerConfig = configs.getOrPut(activity) { GmSpaceLinkerConfig() }
}
