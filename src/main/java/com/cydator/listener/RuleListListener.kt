package com.cydator.listener

import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel

/** Told when the saved record list changes. */
interface RuleListListener {
    fun onRuleListChanged(ruleList: ArrayList<GmSimulateClickRecordBaseModel>)
}
