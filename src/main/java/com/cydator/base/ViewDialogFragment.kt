package com.cydator.base

import android.os.Bundle
import android.view.View
import com.cydator.dialog.BaseDialogFragment

/** Dialog whose views are set up in setupViews once getView() is set. */
abstract class ViewDialogFragment : BaseDialogFragment<ViewDialogFragment>() {

    abstract fun setupViews()

    override fun initView(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
