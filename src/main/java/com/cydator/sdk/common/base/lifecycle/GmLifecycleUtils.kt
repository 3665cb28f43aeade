package com.cydator.sdk.common.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The host application and its top activity. The host calls init once; the activity callbacks
 * then keep topActivity up to date.
 */
object GmLifecycleUtils : Application.ActivityLifecycleCallbacks {

    @JvmStatic
    lateinit var application: Application

    @JvmField
    var topActivity: Activity? = null

    @JvmStatic
    fun getTopActivity(): Activity? = topActivity

    @JvmStatic
    fun init(app: Application) {
        if (::application.isInitialized && application === app) return
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity === activity) topActivity = null
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
