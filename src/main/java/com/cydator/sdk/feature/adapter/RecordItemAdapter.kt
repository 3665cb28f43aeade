package com.cydator.sdk.feature.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cydator.click.ClickSimulator
import com.cydator.dialog.RecordDialog
import com.cydator.dialog.SimulateClickSettingDialog
import com.cydator.i0.PathRecordCopier
import com.cydator.listener.RuleListListener
import com.cydator.pip.ConfigFactory
import com.cydator.pip.RecordHolder
import com.cydator.res.ResourceLoader
import com.cydator.sdk.feature.floatview.GmSimulateClickNormalPanel
import com.cydator.sdk.feature.model.GmNormalRecordList
import com.cydator.sdk.feature.model.GmPathRecordList
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils
import java.util.Calendar

/**
 * Rows of the saved auto-click records: name, run (a second tap stops a run), edit and delete.
 * Normal records run with the config's loop and gap, path records with their own settings.
 */
class RecordItemAdapter(
    private val context: Context,
    private val layoutResId: Int,
    private val list: ArrayList<GmSimulateClickRecordBaseModel>,
) : BaseAdapter() {

    var config: GmSpaceLinkerConfig? = null

    private var callBack: RuleListListener? = null

    fun setCallBack(listener: RuleListListener) {
        callBack = listener
    }

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layoutResId, parent, false)
        val record = list[position]
        (ResourceLoader.findView("record_name", row) as TextView).text = record.name
        val run = ResourceLoader.findView("record_run", row) as TextView
        run.text = if (ClickSimulator.isRunning) "停止" else "运行"
        ResourceLoader.bindClick(run) {
            if (ClickSimulator.isRunning) ClickSimulator.stop() else run(record)
            notifyDataSetChanged()
        }
        ResourceLoader.bindClick(ResourceLoader.findView("record_edit", row)) { edit(record) }
        ResourceLoader.bindClick(ResourceLoader.findView("record_delete", row)) {
            list.remove(record)
            GmSpaceRuleSpUtils.deleteRecord(record)
            notifyDataSetChanged()
            callBack?.onRuleListChanged(list)
        }
        return row
    }

    private val normalConfig get() = config ?: ConfigFactory.create(context as Activity)

    private fun run(record: GmSimulateClickRecordBaseModel) {
        val run = GmSpaceLinkerConfig()
        if (record is GmPathRecordList) {
            run.recordBeanList = record.recordModelList
            run.loopCount = if (record.loopType == 0) 0 else record.loopCount
            run.gapTime = record.gapTime
            ClickSimulator.start(run, context as Activity, ClickSimulator.PATH, startDelay(record))
        } else if (record is GmNormalRecordList) {
            run.recordBeanList = record.list
            run.loopCount = normalConfig.loopCount
            run.gapTime = normalConfig.gapTime
            ClickSimulator.start(run, context as Activity, ClickSimulator.NORMAL, 0)
        }
    }

    /** Ms until a path record's run: now, at its next hour:minute:second, or after its countdown. */
    private fun startDelay(record: GmPathRecordList): Long = with(record) {
        fun Int.of(s: String) = this * (s.toIntOrNull() ?: 0)
        when (runType) {
            1 -> {
                val now = Calendar.getInstance()
                val at = (now.clone() as Calendar).apply {
                    set(Calendar.HOUR_OF_DAY, 1.of(hour))
                    set(Calendar.MINUTE, 1.of(minute))
                    set(Calendar.SECOND, 1.of(second))
                    set(Calendar.MILLISECOND, 0)
                    if (before(now)) add(Calendar.DAY_OF_YEAR, 1)
                }
                at.timeInMillis - now.timeInMillis
            }
            2 -> 1000L * (3600.of(countDownHour) + 60.of(countDownMinute) + 1.of(countDownSecond))
            else -> 0L
        }
    }

    /** Edits a copy of a path record in its settings, or reopens the normal panel with a normal record. */
    private fun edit(record: GmSimulateClickRecordBaseModel) {
        val activity = context as Activity
        if (record is GmPathRecordList) {
            RecordHolder.record = record.clone()
            SimulateClickSettingDialog.saveCallback = {
                PathRecordCopier(record).invoke(RecordHolder.record)
                notifyDataSetChanged()
            }
            SimulateClickSettingDialog().show(activity.fragmentManager, "gm_simulate_click_setting")
        } else if (record is GmNormalRecordList) {
            val config = normalConfig
            config.savedName = record.name
            config.recordBeanList = ArrayList(record.list)
            config.isSaved = true
            GmSimulateClickNormalPanel.show(activity, config, RecordDialog.listener, record) { notifyDataSetChanged() }
        }
    }
}
