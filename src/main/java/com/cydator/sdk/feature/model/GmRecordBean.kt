package com.cydator.sdk.feature.model

/** One click point on the game, in window pixels, with its time from the start of a recording. */
class GmRecordBean {
    var x: Float = 0f
    var y: Float = 0f
    /**
     * Milliseconds since the first touch; normal-mode points keep 0.
     */
    var time: Long = 0L
}
