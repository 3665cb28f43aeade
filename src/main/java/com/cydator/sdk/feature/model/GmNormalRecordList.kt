package com.cydator.sdk.feature.model

/** A saved normal-mode record: its click points. */
class GmNormalRecordList : GmSimulateClickRecordBaseModel() {
    /**
     * Starts empty; Gson overwrites it when a saved record is read.
     */
    var list: ArrayList<GmRecordBean> = ArrayList()
}
