package com.cydator.permission

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cydator.res.ResourceLoader

/** A short message with cancel and confirm, shown in front of a tool box entry. */
class HintDialog : DialogFragment() {
    var message = ""
    var onConfirm: () -> Unit = {}

    init {
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 24)
            addView(TextView(activity).apply { text = message })
            addView(LinearLayout(activity).apply {
                addView(button("gamehelper_cancel") {})
                addView(button("gamehelper_confirm", onConfirm))
            })
        }

    private fun button(name: String, action: () -> Unit) = Button(activity).apply {
        id = ResourceLoader.id(name, "id")
        text = activity.getString(ResourceLoader.id(name, "string"))
        setOnClickListener {
            dismissAllowingStateLoss()
            action()
        }
    }

    companion object {
        fun show(activity: Activity, messageName: String, onConfirm: () -> Unit) = HintDialog().also {
            it.message = activity.getString(ResourceLoader.id(messageName, "string"))
            it.onConfirm = onConfirm
            it.show(activity.fragmentManager, messageName)
        }
    }
}
