package com.cydator.dialog

import com.cydator.base.ViewDialogFragment

/** The auto-click guide. */
internal class GuideDialog : ViewDialogFragment() {

    override fun getLayoutName(): String = "gamehelper_click_guide_dialog"

    override fun setupViews() {
    }
}
