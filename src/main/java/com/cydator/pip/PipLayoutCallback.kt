package com.cydator.pip

import android.app.Activity
import android.view.View

/**
 * Runs once the float window is laid out: shows the game view, sends the game activity to the
 * background and restarts rendering once it has stopped.
 */
class PipLayoutCallback(
    private val controller: PipController,
    private val activity: Activity,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        controller.pipView.containerFl.visibility = View.VISIBLE
        controller.onStoppedCallback = { controller.resumeGameView(view) }
        activity.moveTaskToBack(true)
    }
}
