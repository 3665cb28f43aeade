package com.cydator.sdk.feature.model

/** The normal (multi-point) auto-click set-up being edited: its name and click points. */
class GmSpaceLinkerConfig {
    var savedName: String = ""
    var recordBeanList: ArrayList<GmRecordBean> = ArrayList()
    var isSaved: Boolean = false
}
