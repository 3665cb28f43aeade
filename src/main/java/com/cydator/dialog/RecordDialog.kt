/*
 * Shows the saved click records in a bottom dialog and lets the user start a new one. setupViews
 * loads the records and binds them to a RecordItemAdapter that shares this dialog's lazily created
 * config. It keeps the empty image and text in step with the list, both at first and whenever the
 * adapter reports a changed list. The create button clears config.isSaved and opens
 * SimulateClickDialog with a dismiss action tied to this dialog. On dismiss the listener gets
 * onPanelDismiss unless dismissNotified has been set.
 */
package com.cydator.dialog

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cydator.base.ViewDialogFragment
import com.cydator.listener.RuleListListener
import com.cydator.pip.ConfigFactory
import com.cydator.res.ResourceLoader
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.adapter.RecordItemAdapter
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils
import com.cydator.state.GlobalState

internal class RecordDialog : ViewDialogFragment() {

    companion object {

        /**
         * The listener lives in the companion, so it is shared by every instance and passed on to
         * SimulateClickDialog.
         */
        var listener: GmtBoxViewListener? = null

        private fun onGuideClick(recordDialog: RecordDialog, view: View) {
            GuideDialog().show(recordDialog.activity.fragmentManager, "guide")
        }
    }

    var dismissNotified = false

    override fun getLayoutName(): String {
        return "gamehelper_click_bottom_dialog"
    }

    override fun setupViews() {
        GlobalState.viewConfig?.let {
            // When a custom title icon is configured, its file is decoded and replaces the brand
            // image.
            if (it.speedTitleIconAlt != null) {
                (ResourceLoader.findView("gamehelper_autoclick_brand", view) as ImageView)
                    .setImageBitmap(BitmapFactory.decodeFile(it.speedTitleIconAlt.getPath()))
            }
        }

        val recordData = GmSpaceRuleSpUtils.getAllRecordList()
        val adapter = RecordItemAdapter(
            activity,
            ResourceLoader.getLayoutId("gamehelper_click_record_item"),
            recordData
        )
        val recordList = ResourceLoader.findView("rv_record", view) as ListView
        val emptyImg = ResourceLoader.findView("img_empty", view) as ImageView
        val emptyText = ResourceLoader.findView("tv_text", view) as TextView

        ResourceLoader.findView("guide", view)
            .setOnClickListener { onGuideClick(this@RecordDialog, it) }
        ResourceLoader.bindClick(ResourceLoader.findView("create", view)) {
            config.isSaved = false

            SimulateClickDialog().apply {
                // These are static fields of SimulateClickDialog, so they must be set before show
                // for the next instance to use them.
                SimulateClickDialog.onDismissAction = RecordDismissAction(this@RecordDialog)
                SimulateClickDialog.listener = listener
            }.show(activity.fragmentManager, "gm_simulate_click_type_dialog")
        }
        if (recordData.isNotEmpty()) {
            emptyImg.visibility = View.GONE
            emptyText.visibility = View.GONE
            recordList.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        } else {
            emptyImg.visibility = View.VISIBLE
            emptyText.visibility = View.VISIBLE
            recordList.visibility = View.GONE
        }

        recordList.adapter = adapter

        adapter.config = config
        // This repeats the initial empty-state check, so an empty reported list swaps the list for
        // the empty image and text.
        adapter.setCallBack(object : RuleListListener {
            override fun onRuleListChanged(ruleList: ArrayList<GmSimulateClickRecordBaseModel>) {
                if (ruleList.isNotEmpty()) {
                    emptyImg.visibility = View.GONE
                    emptyText.visibility = View.GONE
                    recordList.visibility = View.VISIBLE
                } else {
                    emptyImg.visibility = View.VISIBLE
                    emptyText.visibility = View.VISIBLE
                    recordList.visibility = View.GONE
                }
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (!dismissNotified) {
            listener?.onPanelDismiss()
        }
    }

    /**
     * The config is created from the activity on first access, so it must not be read before the
     * fragment is attached.
     */
    private val config by lazy {
        ConfigFactory.create(activity)
    }
}
