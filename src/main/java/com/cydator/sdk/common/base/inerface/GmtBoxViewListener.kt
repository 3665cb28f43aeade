package com.cydator.sdk.common.base.inerface

/** Told when a helper panel closes. */
interface GmtBoxViewListener {
    fun onPanelDismiss()
}
