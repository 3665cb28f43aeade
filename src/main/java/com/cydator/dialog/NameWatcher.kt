package com.cydator.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.cydator.pip.RecordHolder

class NameWatcher(private val nameCount:TextView):TextWatcher{

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        nameCount.text = "${s?.length ?: 0}/30"
        RecordHolder.record?.name = s?.toString() ?: ""
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
