package com.cydator.sdk.feature.model

/**
 * The normal (multi-point) auto-click set-up being edited: its name and click points, tapped in
 * loopCount rounds (0: until stopped), gapTime ms apart.
 */
class GmSpaceLinkerConfig {
    var savedName: String = ""
    var recordBeanList: ArrayList<GmRecordBean> = ArrayList()
    /**
     * Set after a save. While false, show() clears the name and points.
     */
    var isSaved: Boolean = false
    var loopCount: Int = 0
    var gapTime: Long = 300L
}
