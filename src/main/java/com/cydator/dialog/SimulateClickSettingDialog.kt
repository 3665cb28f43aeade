package com.cydator.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.base.BaseDialogFragment
import com.cydator.pip.RecordHolder
import com.cydator.pip.ScreenMetrics
import com.cydator.sdk.feature.model.GmPathRecordList
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils
import com.cydator.res.ResourceLoader.dp
import com.cydator.res.ResourceLoader.findView
import com.cydator.res.ResourceLoader.hide
import com.cydator.res.ResourceLoader.log
import com.cydator.res.ResourceLoader.setOnClick
import com.cydator.res.ResourceLoader.show
import com.cydator.res.ResourceLoader.showToast

class SimulateClickSettingDialog : BaseDialogFragment() {
    private var backupRecord: GmPathRecordList? = RecordHolder.record?.clone()
    private var saved: Boolean = false
    private lateinit var hourEdit: EditText
    private lateinit var minuteEdit: EditText
    private lateinit var secondEdit: EditText

    // 循环类型
    private var loopTabs = mutableListOf<TextView>()
    private var loopType = RecordHolder.record?.loopType ?: 0

    // 执行方式
    private var runModeTabs = mutableListOf<TextView>()
    private var runType = RecordHolder.record?.runType ?: 0


    override fun getLayoutName(): String {
        return "gamehelper_simulate_click_record_setting"
    }

    override fun initViews() {
        val settingRoot =
            findView("gamehelper_simulate_click_setting_root", view) as FrameLayout
        settingRoot.post { adjustLayoutHeight(settingRoot) }
        // 名称
        val nameCount = findView("gamehelper_simulate_click_setting_name_count", view) as TextView
        val nameEdit = findView("gamehelper_simulate_click_setting_edit_name", view) as EditText
        nameEdit.addTextChangedListener(NameWatcher(nameCount) )
        nameEdit.setText(RecordHolder.record?.name ?: (GmSpaceRuleSpUtils.getAllRecordList().size + 1).toString())
        nameEdit.requestFocus()
        nameEdit.postDelayed({ showKeyboard(nameEdit) }, 100)


        val timeLl = findView("gamehelper_simulate_click_setting_time_ll", view)
        val loopEditFl = findView("gamehelper_simulate_click_setting_loop_edit_fl", view)
        if (RecordHolder.record?.loopType != 0) {
            loopEditFl.show()
        }
        if (RecordHolder.record?.runType != 0) {
            timeLl.show()
        }
        // 循环
        val loopSpecifyEdit =
            findView("gamehelper_simulate_click_setting_loop_specify_edit", view) as EditText
        loopSpecifyEdit.setText((RecordHolder.record?.loopCount ?: 1).toString())
        loopSpecifyEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.apply {
                    if (isNotEmpty()) {
                        RecordHolder.record?.apply {
                            loopCount = toInt()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.apply {
                    clampInput(this, loopSpecifyEdit, 999)
                }
            }

        })
        val loopInfinite = findView("gamehelper_simulate_click_setting_loop_infinite", view) as TextView
        loopTabs.add(loopInfinite)
        loopInfinite.setOnClickListener {
            if (loopType != 0) {
                resetTab(loopTabs, loopType)
                loopType = 0
                highlightTab(loopTabs, 0)
            }
            RecordHolder.record?.loopType = loopType
            loopEditFl.hide()
        }
        val loopSpecify = findView("gamehelper_simulate_click_setting_loop_specify", view) as TextView
        loopTabs.add(loopSpecify)
        loopSpecify.setOnClickListener {
            if (loopType != 1) {
                resetTab(loopTabs, loopType)
                loopType = 1
                highlightTab(loopTabs, 1)
            }
            RecordHolder.record?.loopType = loopType
            loopEditFl.show()
        }
        val loopGapEdit =
            findView("gamehelper_simulate_click_setting_loop_gap_edit", view) as EditText
        loopGapEdit.setText((RecordHolder.record?.gapTime ?: 300L).toString())
        loopGapEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.apply {
                    if (isNotEmpty()) {
                        RecordHolder.record?.apply {
                            gapTime = toLong()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.apply {
                    clampInput(this, loopGapEdit, 86400000)
                }
            }

        })

        // 执行方式
        val runModeNow = findView("gamehelper_simulate_click_setting_run_mode_now", view) as TextView
        runModeTabs.add(runModeNow)
        runModeNow.setOnClickListener {
            if (runType != 0) {
                resetTab(runModeTabs, runType)
                runType = 0
                highlightTab(runModeTabs, 0)
            }
            RecordHolder.record?.runType = runType
            timeLl.hide()
        }
        val runModeTime = findView("gamehelper_simulate_click_setting_run_mode_time", view) as TextView
        runModeTabs.add(runModeTime)
        runModeTime.setOnClickListener {
            if (runType != 1) {
                resetTab(runModeTabs, runType)
                runType = 1
                highlightTab(runModeTabs, 1)
            }
            timeLl.show()
            RecordHolder.record?.apply {
                runType = 1
                hourEdit.setText(hour)
                hourEdit.setSelection(hourEdit.text.length)
                minuteEdit.setText(minute)
                minuteEdit.setSelection(minuteEdit.text.length)
                secondEdit.setText(second)
                secondEdit.setSelection(secondEdit.text.length)
            }
        }
        val runModeCountdown =
            findView("gamehelper_simulate_click_setting_run_mode_countdown", view) as TextView
        runModeTabs.add(runModeCountdown)
        runModeCountdown.setOnClickListener {
            if (runType != 2) {
                resetTab(runModeTabs, runType)
                runType = 2
                highlightTab(runModeTabs, 2)
            }
            timeLl.show()
            RecordHolder.record?.apply {
                runType = 2
                hourEdit.setText(countDownHour)
                hourEdit.setSelection(hourEdit.text.length)
                minuteEdit.setText(countDownMinute)
                minuteEdit.setSelection(minuteEdit.text.length)
                secondEdit.setText(countDownSecond)
                secondEdit.setSelection(secondEdit.text.length)
            }
        }
        // 时间
        hourEdit = findView("gamehelper_simulate_click_setting_hour_edit", view) as EditText
        RecordHolder.record?.apply {
            when (this@SimulateClickSettingDialog.runType) {
                1 -> hourEdit.setText(hour)
                2 -> hourEdit.setText(countDownHour)
            }
        }
        hourEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when (runType) {
                    1 -> RecordHolder.record?.apply { hour = s?.toString() ?: "" }
                    2 -> RecordHolder.record?.apply { countDownHour = s?.toString() ?: "" }
                }
                if (s?.toString()?.length == 2) {
                    minuteEdit.requestFocus()
                    minuteEdit.setSelection(minuteEdit.text.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.apply {
                    clampInput(this, hourEdit, if (runType == 1) 23 else 99)
                }
            }
        })
        // 分
        minuteEdit =
            findView("gamehelper_simulate_click_setting_minute_edit", view) as EditText
        RecordHolder.record?.apply {
            when (this@SimulateClickSettingDialog.runType) {
                1 -> minuteEdit.setText(minute)
                2 -> minuteEdit.setText(countDownMinute)
            }
        }
        minuteEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when (runType) {
                    1 -> RecordHolder.record?.apply { minute = s?.toString() ?: "" }
                    2 -> RecordHolder.record?.apply { countDownMinute = s?.toString() ?: "" }
                }
                if (s?.toString()?.length == 2) {
                    secondEdit.requestFocus()
                    secondEdit.setSelection(secondEdit.text.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.apply {
                    clampInput(this, minuteEdit, 59)
                }
            }
        })
        // 秒
        secondEdit =
            findView("gamehelper_simulate_click_setting_second_edit", view) as EditText
        RecordHolder.record?.apply {
            when (this@SimulateClickSettingDialog.runType) {
                1 -> secondEdit.setText(second)
                2 -> secondEdit.setText(countDownSecond)
            }
        }
        secondEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when (runType) {
                    1 -> RecordHolder.record?.apply { second = s?.toString() ?: "" }
                    2 -> RecordHolder.record?.apply { countDownSecond = s?.toString() ?: "" }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.apply {
                    clampInput(this, secondEdit, 59)
                }
            }
        })

        // 底部
        val exitView = findView("gamehelper_simulate_click_setting_exit", view)
        exitView.setOnClick { dismissAllowingStateLoss() }
        val saveView = findView("gamehelper_simulate_click_setting_save", view)
        saveView.setOnClick {
            var name = true
            var hms: Boolean
            if (RecordHolder.record == null) {
                hms = false
            } else {
                if (RecordHolder.record!!.name.isBlank()) {
                    name = false
                    hms = false
                } else {
                    hms = if (RecordHolder.record!!.runType == 0) {
                        true
                    } else if (RecordHolder.record!!.runType == 1) {
                        if (RecordHolder.record!!.hour.isNotBlank()
                            && RecordHolder.record!!.hour.toInt() > 0
                        ) {
                            true
                        } else if (RecordHolder.record!!.minute.isNotBlank()
                            && RecordHolder.record!!.minute.toInt() > 0
                        ) {
                            true
                        } else {
                            RecordHolder.record!!.second.isNotBlank()
                                    && RecordHolder.record!!.second.toInt() > 0
                        }
                    } else {
                        if (RecordHolder.record!!.countDownHour.isNotBlank()
                            && RecordHolder.record!!.countDownHour.toInt() > 0
                        ) {
                            true
                        } else if (RecordHolder.record!!.countDownMinute.isNotBlank()
                            && RecordHolder.record!!.countDownMinute.toInt() > 0
                        ) {
                            true
                        } else {
                            RecordHolder.record!!.countDownSecond.isNotBlank()
                                    && RecordHolder.record!!.countDownSecond.toInt() > 0
                        }
                    }
                }
            }
            if (!name) {
                "".showToast()
            }
            if (name && !hms) {
                "".showToast()
            }

            if (name && hms) {
                saved = true
                saveCallback()
                // 兜底
                if (runType == 0) {
                    RecordHolder.record?.apply {
                        hour = "00"
                        minute = "00"
                        second = "00"
                        countDownHour = "00"
                        countDownMinute = "00"
                        countDownSecond = "10"
                    }
                }
                (if (RecordHolder.record?.id?.isBlank() != false) "" else "").showToast()
                RecordHolder.record?.apply {
                    GmSpaceRuleSpUtils.savePathRecord(this)
                }
                log("${RecordHolder.record?.toString()}")
                dismissAllowingStateLoss()
            }
        }

        highlightTab(loopTabs, loopType)
        highlightTab(runModeTabs, runType)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (saved == false) {
            RecordHolder.record = backupRecord
        }
    }

    private fun showKeyboard(editText: EditText) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    // In landscape, stretch a too-short settings panel to the available height
    private fun adjustLayoutHeight(settingRoot: FrameLayout) {
        val orientation = activity.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val visibleHeight = ScreenMetrics.visibleHeight(activity)
            val rootHeight = settingRoot.height
            if (rootHeight <= dp(15f + 275f, activity)) {
                val lp = settingRoot.layoutParams as FrameLayout.LayoutParams
                lp.height = visibleHeight - dp(15.0f * 2, activity)
                settingRoot.layoutParams = lp
            }
        }
    }

    // Drops a leading zero, or caps the value at maxValue
    private fun clampInput(s: String, editText: EditText, maxValue:Int) {
        if (s.isNotEmpty()) {
            val item = if (s.startsWith("0")) {
                s.subSequence(1, s.length)
            } else if (s.toInt() > maxValue) {
                "$maxValue"
            }else {
                return
            }
            editText.setText(item)
            editText.setSelection(editText.text.length)
        }
    }


    companion object {
        lateinit var saveCallback:() -> Unit
    }

    fun highlightTab(tabs: MutableList<TextView>, index: Int) {
        if (tabs.isEmpty() || index>= tabs.size) {
            return
        }
        tabs[index].apply {
            setBackgroundColor(Color.parseColor(""))
            setTextColor(Color.WHITE)
        }
    }

    fun resetTab(tabs: MutableList<TextView>, index: Int) {
        if (tabs.isEmpty() || index>= tabs.size) {
            return
        }
        tabs[index].apply {
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.parseColor(""))
        }
    }
}
