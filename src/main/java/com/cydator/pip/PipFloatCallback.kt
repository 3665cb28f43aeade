package com.cydator.pip

import android.content.Intent
import com.cydator.floatwindow.PipFloatWindow

/** The float window's buttons acting on the controller. */
class PipFloatCallback(private val controller: PipController) : PipFloatWindow.Callback {

    override fun onClose() = controller.restoreGameView(false)

    /** Brings the game activity to the front; its resume then restores the game view. */
    override fun onBackToGame() {
        val activity = controller.targetActivity ?: return
        activity.startActivity(
            Intent(activity, activity.javaClass)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
