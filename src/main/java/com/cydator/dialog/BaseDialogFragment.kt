/*
 * Builds a dialog fragment whose layout is loaded by name through ResourceLoader and whose window
 * is shaped by a mutable Params object. The subclass supplies the layout name, which the init
 * block copies into params, and fills the view in initView during onCreateView. Callers adjust
 * params, including fragmentManager, before calling showDialog. onStart then applies gravity,
 * size, background, animation and cancel rules, and onResume hides system bars in full-screen
 * mode.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.cydator.res.ResourceLoader

abstract class BaseDialogFragment<T : BaseDialogFragment<T>> : DialogFragment() {

    var params: Params = Params()

    init {
        // getLayoutName runs inside the base constructor, before subclass properties are
        // initialised, so an implementation must not depend on its own fields.
        params.layoutName = getLayoutName()
    }

    abstract fun getLayoutName(): String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view comes from ResourceLoader by name rather than from the inflater, so whatever
        // layoutName params holds at this point decides what is shown.
        val view = ResourceLoader.getLayoutView(params.layoutName)

        initView(view)

        return view
    }

    abstract fun initView(view: View)

    fun showDialog(): T {
        // With no fragmentManager set nothing is shown, but the fragment is still returned so
        // chained calls keep working.
        params.fragmentManager?.let {
            show(it, params.tag)
        }
        return this as T
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before super.onActivityCreated, which sets the
        // dialog's content; requesting it later fails.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setDimAmount(0.5f)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // An id of 0 means there is no field to track; otherwise the keyboard is hidden using that
        // EditText's window token.
        if (params.editTextId != 0) {
            val editText = this@BaseDialogFragment.view?.findViewById<EditText>(params.editTextId)
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            inputMethodManager.hideSoftInputFromWindow(editText?.windowToken, 0)
        }
        super.onDismiss(dialog)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()

        // System bars are only hidden in full-screen mode, and both hide flags default to true.
        if (!params.fullScreen) {
            return
        }

        // API 30 and above use WindowInsetsController, while older versions fall back to
        // systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller: WindowInsetsController? = dialog.window?.decorView?.windowInsetsController
            if (controller == null) {
                return
            }

            if (params.hideStatusBar) {
                controller.hide(WindowInsets.Type.statusBars())
            }

            if (params.hideNavigationBar) {
                controller.hide(WindowInsets.Type.navigationBars())
            }

            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            // With both hide flags true, the result ORs LAYOUT_STABLE, IMMERSIVE_STICKY, both
            // fullscreen flags and both navigation flags, so the bars come back only briefly after
            // a swipe.
            var visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            if (params.hideStatusBar) {
                visibility = visibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            if (params.hideNavigationBar) {
                visibility = visibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }

            dialog.window?.decorView?.systemUiVisibility = visibility
        }
    }

    class Params(
        var layoutName: String = "",
        var marginLeft: Float = 0F,
        var marginTop: Float = 0F,
        var marginRight: Float = 0F,
        var marginBottom: Float = 0F,
        var isFloating: Boolean = false,
        var isDimmed: Boolean = false,
        var dimAmount: Float = 0F,
        var gravity: Int = Gravity.CENTER,
        var tag: String = "sampleuser",
        var cancelable: Boolean = true,
        var canceledOnTouchOutside: Boolean = true,
        var windowAnimations:Int = 0,
        var editTextId: Int = 0,
        var maxHeight: Int = 0,
        var fragmentManager: FragmentManager? = null,
        var fullWidth: Boolean = false,
        var fullScreen: Boolean = false,
        var hideStatusBar: Boolean = true,
        var hideNavigationBar: Boolean = true,
    )

    override fun onStart() {
        super.onStart()

        val point = Point()
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getSize(point)

        // 获取Diglog的Window
        dialog?.window?.let {
            // 获取Window的LayoutParams
            val params: WindowManager.LayoutParams = it.attributes
            // 设置Dialog的重力位置
            params.gravity = this.params.gravity
            // By default the window spans the full width and wraps its content height, and the dim
            // amount is fixed at 0.5 here.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.dimAmount = 0.5f

            // fullWidth or fullScreen stretches the window to match the parent in both dimensions.
            if (this.params.fullWidth || this.params.fullScreen) {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            it.attributes = params

            // The transparent window background leaves only the layout's own drawing visible.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            it.setWindowAnimations(this.params.windowAnimations)
        }

        /**
         * canceledOnTouchOutside is applied only when the dialog stays cancelable; a
         * non-cancelable dialog ignores it.
         */
        if (!params.cancelable) {
            setCancelable(params.cancelable)
        } else {
            dialog?.setCanceledOnTouchOutside(params.canceledOnTouchOutside)
        }
    }
}
