package com.cydator.dialog

/** Closes the record list once a mode is picked, without telling its listener the panel closed. */
internal class RecordDismissAction(private val dialog: RecordDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissNotified = true
        dialog.dismissAllowingStateLoss()
    }
}
