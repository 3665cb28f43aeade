package com.cydator.sdk.feature.floatview

import com.cydator.floatwindow.PipFloatWindow
import com.cydator.pip.PipLayoutCallback

/** Hands the float view's layout event to a PipLayoutCallback. */
class LayoutListenerWrapper(private val callback: PipLayoutCallback) : PipFloatWindow.FloatView.LayoutListener {
    /**
     * Runs the callback each time the float view reports a layout.
     */
    override fun onLaidOut() = callback()
}
