package com.cydator.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.cydator.pip.RecordHolder

class NameWatcher(private val nameCount:TextView):TextWatcher{

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        nameCount.text = "${p0?.length ?: 0}/30"
        RecordHolder.record?.name = p0?.toString() ?: ""
    }

    override fun afterTextChanged(p0: Editable?) {

    }

}
