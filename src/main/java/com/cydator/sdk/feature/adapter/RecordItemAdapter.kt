package com.cydator.sdk.feature.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cydator.listener.RuleListListener
import com.cydator.res.ResourceLoader
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/** Rows of the saved auto-click records. */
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
        (ResourceLoader.findView("record_name", row) as TextView).text = list[position].name
        return row
    }
}
