package com.cydator.pip

import android.app.Activity
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/** Makes the normal-mode click config for an activity. */
object ConfigFactory {
    fun create(activity: Activity): GmSpaceLinkerConfig = GmSpaceLinkerConfig()
}
