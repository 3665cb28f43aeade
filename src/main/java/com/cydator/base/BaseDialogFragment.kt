package com.cydator.base

import android.os.Bundle
import android.view.View
import com.cydator.res.ResourceLoader

/**
 * Dialog base for the tool box and speed dialogs (layout named by getLayoutId, views set up in
 * setupViews) and for the Kotlin dialogs that name getLayoutName and set up in initViews. The
 * views are set up once getView() is set.
 */
abstract class BaseDialogFragment : com.cydator.dialog.BaseDialogFragment<BaseDialogFragment>() {

    @JvmField
    var resourceFinder = ResourceLoader

    @JvmField
    var rootView: View? = null

    /** Screen width in px. */
    @JvmField
    var screenWidth = 0

    open fun getLayoutId(): String = ""

    override fun getLayoutName(): String = getLayoutId()

    open fun setupViews() = initViews()

    open fun initViews() {}

    override fun initView(view: View) {
        rootView = view
        screenWidth = view.resources.displayMetrics.widthPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
