package com.cydator.pip

import com.cydator.sdk.feature.model.GmPathRecordList

/** The path record being edited. */
object RecordHolder {
    var record: GmPathRecordList? = null
}
