package com.cydator.sdk.feature.model

/** A saved auto-click record: a normal (multi-point) one or a path one. */
open class GmSimulateClickRecordBaseModel {
    var name: String = ""
}
