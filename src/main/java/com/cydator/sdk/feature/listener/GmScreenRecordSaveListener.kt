package com.cydator.sdk.feature.listener

/** Result of saving a recording into the gallery. */
interface GmScreenRecordSaveListener {
    /**
     * Called once the recording is stored in the gallery.
     */
    fun onSaveFinish()

    /**
     * msg carries the reason saving failed.
     */
    fun onSaveError(msg: String)
}
