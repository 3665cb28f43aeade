package com.cydator.dialog

import com.cydator.base.ViewDialogFragment
import com.cydator.res.ResourceLoader

/** The auto-click guide: how each mode is used. */
internal class GuideDialog : ViewDialogFragment() {

    override fun getLayoutName(): String = "gamehelper_click_guide_dialog"

    override fun setupViews() {
        ResourceLoader.bindClick(ResourceLoader.findView("gamehelper_click_guide_close", view)) { dismissAllowingStateLoss() }
    }
}
