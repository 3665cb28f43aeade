package com.cydator.sdk.feature.model

/** A saved auto-click record: a normal (multi-point) one or a path one. A blank id means not saved yet. */
open class GmSimulateClickRecordBaseModel {
    /**
     * Given a random UUID on first save; later saves replace by it.
     */
    var id: String = ""
    var name: String = ""
}
