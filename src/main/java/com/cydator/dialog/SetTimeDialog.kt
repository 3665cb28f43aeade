/*
 * Lets the user pick a delay on a seek bar, then starts ClickSimulator in DELAYED mode with that
 * delay and the static config when OK is pressed. Cancel only dismisses the dialog.
 */
package com.cydator.dialog

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.cydator.base.ViewDialogFragment
import com.cydator.click.ClickSimulator
import com.cydator.res.ResourceLoader
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

internal class SetTimeDialog : ViewDialogFragment() {

    companion object {

        /**
         * The config is static, so callers set it before showing the dialog and it persists across
         * instances.
         */
        var config = GmSpaceLinkerConfig()

        private fun onCancelClick(dialog: SetTimeDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

        private fun onOkClick(dialog: SetTimeDialog, time: LongArray, view: View) {
            ClickSimulator.start(config, dialog.activity, ClickSimulator.DELAYED, time[0])
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun getLayoutName(): String {
        return "gamehelper_click_set_time_dialog"
    }

    override fun setupViews() {
        val seekBar = ResourceLoader.findView("seek_bar", view) as SeekBar
        val seekTx = ResourceLoader.findView("seek_show", view) as TextView

        // A one-element array lets the seek listener and the OK handler share one mutable value;
        // it starts from the bar's initial progress.
        val time = longArrayOf(seekBar.progress * 1000L)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each progress step adds 1000: for example, progress 5 gives 5000, which is shown
                // as text and later passed to ClickSimulator as the delay.
                val value = progress * 1000
                seekTx.text = value.toString()
                time[0] = value.toLong()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        ResourceLoader.findView("seek_cancel", view).setOnClickListener { onCancelClick(this, it) }
        ResourceLoader.findView("seek_ok", view).setOnClickListener { onOkClick(this, time, it) }
    }
}
