package com.cydator.c0

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Bundle

/** Asks for the storage permission at run time and calls back once with the answer. */
object PermissionRequester {

    fun request(activity: Activity, callback: (Boolean?) -> Unit) {
        val fragment = RequestFragment()
        fragment.callback = callback
        activity.fragmentManager.beginTransaction().add(fragment, "gm_permission_request").commitAllowingStateLoss()
    }

    /** A view-less fragment that receives the permission result for the game's activity. */
    class RequestFragment : Fragment() {
        var callback: ((Boolean?) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            callback?.invoke(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
