package com.cydator.sdk.feature.model

/** A recording in the record folder. */
class GmVideoModel(
    var fileName: String,
    var filePath: String,
    val formattedTime: String,
    val lastModifiedTime: Long,
    val id: String,
)
