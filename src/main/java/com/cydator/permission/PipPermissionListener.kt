package com.cydator.permission

/** The answer to an overlay-permission request. */
fun interface PipPermissionListener {
    fun onPipPermission(isAllow: Boolean)
}
