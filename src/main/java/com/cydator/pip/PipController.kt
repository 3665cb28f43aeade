/*
 * Moves an activity's rendering view (a GLSurfaceView, a SurfaceView, a WebView or a configured
 * class) out of its layout and into a floating overlay window, or asks the system to enter
 * picture-in-picture, depending on a per-SDK config mode. startPip finds the view with a
 * breadth-first search and records where it sat in gameView, gameViewParent and gameViewIndex. It
 * then pauses or hooks the view and hands it to pipView; restoreGameView later puts it back at
 * that index and removes the hooks. While the window is shown the controller listens to every
 * activity's lifecycle, and config-driven reflection calls named methods on the view at pause and
 * after a delayed resume.
 */
package com.cydator.pip

import android.app.Activity
import android.app.Application
import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.cydator.capture.OverlayPermission
import com.cydator.floatwindow.PipFloatWindow
import com.cydator.hook.HookManager
import com.cydator.log.Logger
import com.cydator.permission.PipPermissionListener
import com.cydator.i0.ScreenRecordManager
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.LayoutListenerWrapper
import com.cydator.sdk.feature.model.GmSpacePipConfigItem
import com.cydator.toast.ToastUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.LinkedList

class PipController : Application.ActivityLifecycleCallbacks, PipPermissionListener {

    /**
     * The float window is built on first access to pipView; the bare pipView.javaClass reads
     * further down exist only to trigger that construction.
     */
    val floatViewLazy = lazy { PipFloatWindow(PipFloatCallback(this)) }
    val pipView by floatViewLazy

    /**
     * Set before the mode is chosen so that onPipPermission can rerun startPip on the same
     * activity once the overlay permission prompt returns.
     */
    var targetActivity: Activity? = null
    /**
     * The view currently moved into the float window; restoreGameView and resumeGameView act on
     * it.
     */
    var gameView: View? = null
    /**
     * Parent and child index the view had before it was moved, so restoreGameView can reinsert it
     * at the same position; the index stays -1 until a view has been moved.
     */
    var gameViewParent: ViewGroup? = null
    var gameViewIndex = -1

    /**
     * One-shot hook: onActivityStopped runs it and clears it, so it fires for the first stopped
     * activity only.
     */
    var onStoppedCallback: (() -> Unit)? = null


    /**
     * Entry point for both modes; in mode 1 it may return early to wait for the overlay
     * permission, and then onPipPermission calls it again.
     */
    fun startPip(activity: Activity) {
        targetActivity = activity

        // Uses the first pipMode entry whose targetVersion equals the current SDK_INT as a string,
        // or is empty. For example, on SDK 33 the entries [("30",0), ("",1)] give mode 1, but an
        // empty entry listed first would win over a later specific one. With no config or no
        // match, the mode defaults to 1.
        when (PipConfigReader.getConfig()?.let { c ->
            c.pipMode.firstOrNull { it.targetVersion == Build.VERSION.SDK_INT.toString() || it.targetVersion.isEmpty() }?.pipMode
        } ?: 1) {
            0 -> {
                //打开系统画中画
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetActivity != null) {
                    // The ratio is width over height; any orientation other than portrait or
                    // landscape keeps 9:16.
                    var rational = Rational(9, 16) //默认9:16
                    when (targetActivity!!.resources.configuration.orientation) {
                        Configuration.ORIENTATION_PORTRAIT -> { //竖屏
                            rational = Rational(9, 16) //宽/高
                        }

                        Configuration.ORIENTATION_LANDSCAPE -> { //横屏
                            rational = Rational(16, 9) //宽/高
                        }
                    }
                    val params: PictureInPictureParams =
                        PictureInPictureParams.Builder().setAspectRatio(rational).build()
                    // On success it returns at once; if entering throws, control falls through to
                    // the same "not supported" toast shown below SDK O.
                    try {
                        targetActivity!!.enterPictureInPictureMode(params)
                        return
                    } catch (e: Exception) {
                        Logger.debug(">>>>>>>>>>>>> 当前Activity不支持系统小窗 ")
                    }
                }
                ToastUtil.showToast("当前游戏暂不支持小窗模式哦！")
            }

            1 -> {
                //打开悬浮窗
                //申请悬浮窗权限
                if (!OverlayPermission.check(activity)) {
                    // Nothing is registered yet; the permission result comes back through
                    // onPipPermission.
                    OverlayPermission.requestPermission(activity, this)
                    return
                }
                // Registered for every activity in the app, so resuming any of them restores the
                // game view; restoreGameView, or a start that shows no window, unregisters it.
                GmLifecycleUtils.application.registerActivityLifecycleCallbacks(this)
                // The search starts at the window's decor view, so the whole hierarchy of the
                // activity is scanned.
                val gameActivityView = activity.window.decorView
                val startTime = System.currentTimeMillis()

                // Breadth-first search. When a class name is configured, only an exact class-name
                // match is returned and the type checks are skipped entirely. Otherwise it returns
                // the first GLSurfaceView or WebView-like view whose parent class is not excluded,
                // and it falls back to the last SurfaceView met in breadth order.
                fun findTargetView(): View? {
                    val queue = LinkedList<View>()
                    queue.add(gameActivityView)
                    //目标view名字
                    val viewName = PipConfigReader.getViewName()
                    val excludeNames: MutableList<String?> = ArrayList<String?>()
                    PipConfigReader.getConfig()?.let { c ->
                        excludeNames.addAll(
                            c.excludeViewParent.filter {
                                it.targetVersion == Build.VERSION.SDK_INT.toString() || it.targetVersion.isEmpty()
                            }.map { it.excludeViewParentClassName }
                        )
                    }
                    // Recent paths from ScreenRecordManager are treated as excluded parent class
                    // names as well.
                    excludeNames.addAll(ScreenRecordManager.recentPaths)
                    //未找到GLSurfaceView或WebView时使用最后遍历到的SurfaceView
                    var lastSurfaceView: View? = null
                    while (queue.isNotEmpty()) {
                        val view = queue.poll()
                        if (viewName!!.isNotBlank()) {
                            if (view!!.javaClass.name == viewName) {
                                return view
                            }
                        } else if (view is GLSurfaceView || view != null && (view is WebView || TencentWebViewHelper.isTencentWebView(
                                view
                            ))
                        ) {
                            val parent = view.parent
                            if (parent !is ViewGroup) {
                                return view
                            }
                            val parentClassName: String = parent.javaClass.name
                            // Because the matched name is removed below, each exclude entry skips
                            // only one candidate. For example, two WebViews under parents of class
                            // X, with X listed once: the first is skipped and the second is
                            // returned.
                            if (!excludeNames.contains(parentClassName)) {
                                return view
                            }
                            excludeNames.remove(parentClassName)
                        } else if (view is SurfaceView) {
                            lastSurfaceView = view
                        }
                        // Children are queued even when the view itself was skipped, so
                        // descendants of an excluded candidate are still searched.
                        if (view is ViewGroup) {
                            for (i in 0 until view.childCount) {
                                queue.add(view.getChildAt(i))
                            }
                        }
                    }
                    return lastSurfaceView
                }

                // Fallback search: returns the first view whose class matches the configured name,
                // or else the first leaf (non-ViewGroup) in breadth order. It returns null only
                // when no leaf exists anywhere in the tree.
                fun findAnyTargetView(): View? {
                    val queue = LinkedList<View>()
                    queue.add(gameActivityView)
                    //目标view名字
                    val viewName = PipConfigReader.getViewName()
                    while (queue.isNotEmpty()) {
                        val view = queue.poll()
                        if (viewName!!.isNotBlank() && view.javaClass.name == viewName || view !is ViewGroup) {
                            return view
                        }
                        for (i in 0 until view.childCount) {
                            queue.add(view.getChildAt(i))
                        }
                    }
                    return null
                }

                //查找目标的view
                val targetView = findTargetView() ?: findAnyTargetView()
                if (targetView != null) {
                    val gameViewWidth = targetView.measuredWidth
                    val gameViewHeight = targetView.measuredHeight
                    //确保小窗已初始化
                    pipView.javaClass
                    // Assigned before the try block, so gameView stays set even if moving the view
                    // fails below.
                    gameView = targetView
                    Log.d(
                        "pipdev",
                        ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView ${
                            (if (targetView is GLSurfaceView) "GLSurfaceView " else if (targetView is SurfaceView) "SurfaceView " else if (TencentWebViewHelper.isTencentWebView(
                                    targetView
                                )
                            ) "tencent WebView " else if (targetView is WebView) "WebView " else "未知：") + targetView.javaClass.name
                        } $activity ${System.currentTimeMillis() - startTime}"
                    )
                    try {
                        // This cast throws when the found view's parent is not a ViewGroup; the
                        // catch below then skips the move, and the float window is never shown.
                        val gameViewParent = targetView.parent as ViewGroup
                        gameViewIndex = gameViewParent.indexOfChild(targetView)
                        this.gameViewParent = gameViewParent
                        Log.d(
                            "pipdev",
                            ">>>>>>>>>>>>>>> gameViewParent ${this.gameViewParent?.javaClass?.name}"
                        )
                        // A GLSurfaceView is paused before it is detached. A plain SurfaceView
                        // instead gets the configured method hooks on its class, which
                        // restoreGameView later undoes.
                        if (targetView is SurfaceView) {
                            if (targetView is GLSurfaceView) {
                                HookManager.init()
                                targetView.onPause()
                            } else {
                                PipConfigReader.getSurfaceViewHooks().forEach { item ->
                                    if (item != null && item.isHookSurfaceView) {
                                        HookManager.hook(
                                            targetView.javaClass, item.getHookClassName(), item.getHookMethods()
                                        )
                                    }
                                }
                            }

                            //修正窗口尺寸
                            if (PipConfigReader.isNeedFixedSize()) {
                                // Pinning the surface buffer to the current laid-out width and
                                // height keeps the buffer at its original size while the view is
                                // shown at another size inside the float window.
                                targetView.holder.setFixedSize(
                                    targetView.width, targetView.height
                                )
                            }
                        } else if (targetView is WebView || TencentWebViewHelper.isTencentWebView(
                                targetView
                            )
                        ) {
                            configureWebView(targetView)
                        }

                        //移除游戏view
                        this.gameViewParent?.removeView(targetView)
                        //调整floatView的可见性和内容显示游戏view
                        pipView.containerFl.visibility = View.GONE
                        pipView.addGameView(targetView)
                        // Initial position is x 0 and y at half the screen height; for example, a
                        // 2400 px screen gives y 1200.
                        pipView.updateLocation(0, ScreenUtils.getScreenHeight(activity) / 2)
                        // The layout callback is given the controller, the activity and the moved
                        // view, so that float window layout events can reach back here.
                        pipView.floatView()
                            .setLayoutListener(LayoutListenerWrapper(PipLayoutCallback(this, activity, targetView)))
                    } catch (e: Exception) {
                        Log.d("pipdev", ">>>>>>>>>>>>>>> handleGameView异常 " + e.message)
                    }
                }
                if (pipView.floatView().parent == null) GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)
            }

            else -> {
                ToastUtil.showToast("当前游戏暂不支持小窗模式哦！")
            }
        }
    }

    /**
     * Does nothing unless the float window is attached. A false isFromUserClick additionally
     * pauses the view and runs the configured pause methods; onActivityResumed passes true.
     */
    fun restoreGameView(isFromUserClick: Boolean) {
        val pipViewParent = pipView.floatView().parent
        if (pipViewParent != null) {
            //移除floatView
            pipView.windowManager.removeViewImmediate(pipView.floatView())
            val view = gameView
            if (view != null) {
                //重置floatView的内容显示等相关信息
                try {
                    // These steps are wrapped together; for example, unregisterReceiver throws
                    // IllegalArgumentException for a receiver that is not registered. Such
                    // failures are only printed, so the view is still put back.
                    view.layoutParams = pipView.gameViewLayoutParams
                    pipView.containerFl.removeView(view)
                    pipView.context().unregisterReceiver(pipView.receiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A second detach attempt, in case the float view still has a parent after
                // removeViewImmediate.
                if (pipView.floatView().parent != null) {
                    try {
                        (pipView.floatView().parent as ViewGroup).removeView(pipView.floatView())
                    } catch (e: Exception) {
                        Logger.debug(Log.getStackTraceString(e))
                    }
                }
                val parent = gameViewParent
                if (parent != null) {
                    // Reinserting at the recorded index keeps the sibling order the game's layout
                    // had before.
                    parent.addView(view, gameViewIndex)
                    val currentView = gameView
                    // For a plain SurfaceView, every hook in HookManager.hooks is undone and the
                    // list is cleared. This runs once per enabled config item, so later items find
                    // the list already empty. The old parent then receives
                    // windowFocusChanged(false) and "pause" by reflection.
                    if (currentView is SurfaceView && currentView !is GLSurfaceView) {
                        PipConfigReader.getSurfaceViewHooks().forEach { item ->
                            if (item != null && item.isHookSurfaceView) {
                                try {
                                    for (hook in HookManager.hooks) {
                                        hook.unhook()
                                    }
                                } catch (e: Exception) {
                                    Logger.debug(Log.getStackTraceString(e))
                                } finally {
                                    HookManager.hooks.clear()
                                }
                            }
                        }
                        invokeWindowFocusChanged(gameViewParent!!, false)
                        invokeMethodByName(gameViewParent!!, "pause")
                    }
                    // User-driven restores skip this block; other restores pause the view with the
                    // platform call for its type, or a reflective onPause for any other view.
                    if (!isFromUserClick) {
                        when (gameView) {

                            is GLSurfaceView -> {
                                (gameView as GLSurfaceView).onPause()
                                Log.d("pipdev", ">>>>>>>>>>>> ${gameView} invokeGameViewOnPause GLSurfaceView")
                            }

                            is WebView -> {
                                (gameView as WebView).onPause()
                                Log.d("pipdev", ">>>>>>>>>>>> ${gameView} invokeGameViewOnPause WebView")
                            }

                            else -> {
                                invokeMethodByName(gameView!!, "onPause")
                                Log.d("pipdev", ">>>>>>>>>>>> ${gameView} invokeGameViewOnPause Other")
                            }
                        }
                        try {
                            if (gameView != null) {
                                // Configured pause methods run after the view's own pause.
                                invokeConfigItems(PipConfigReader.getPauseMethods()!!)
                            }
                        } catch (e: Exception) {
                            Log.d("pipdev", ">>>>>>>>>>>>执行 getInvokeMethodsOnPause Exception 异常 " + e.message)
                        }
                    }
                }
            }
            GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on the view's own class, so an inherited method
     * is not found and the call returns null. Void methods also yield null, while other methods
     * return their result. Exceptions other than the three caught here propagate to the caller.
     */
    fun invokeMethodByName(view: View, methodName: String): Any? {
        Log.d("pipdev", ">>>>>>>>>>>> ${view} 执行invokeMethod  ${methodName} invokeMethod")
        try {
            val method = view.javaClass.getDeclaredMethod(methodName)
            method.isAccessible = true
            return if (method.returnType == Void.TYPE) {
                method.invoke(view)
                null
            } else {
                method.invoke(view)
            }
        } catch (e: NoSuchMethodException) {
            Log.d("pipdev", ">>>>>>>>>>>>执行${methodName} NoSuchMethodException 异常 " + e.message)
        } catch (e: IllegalAccessException) {
            Log.d("pipdev", ">>>>>>>>>>>>执行${methodName} IllegalAccessException 异常 " + e.message)
        } catch (e: InvocationTargetException) {
            Log.d("pipdev", ">>>>>>>>>>>>执行${methodName} InvocationTargetException 异常 " + e.message)
        }
        return null
    }

    /**
     * Same lookup rules as invokeMethodByName, but for a windowFocusChanged method taking a
     * primitive boolean.
     */
    fun invokeWindowFocusChanged(view: View, hasWindowFocus: Boolean): Any? {
        Log.d("pipdev", ">>>>>>>>>>>> ${view} windowFocusChanged invokeMethod")
        try {
            val method = view.javaClass.getDeclaredMethod("windowFocusChanged", Boolean::class.java)
            method.isAccessible = true
            return if (method.returnType == Void.TYPE) {
                method.invoke(view, hasWindowFocus)
                null
            } else {
                method.invoke(view, hasWindowFocus)
            }
        } catch (e: NoSuchMethodException) {
            Log.d("pipdev", ">>>>>>>>>>>>执行windowFocusChanged NoSuchMethodException 异常 " + e.message)
        } catch (e: IllegalAccessException) {
            Log.d("pipdev", ">>>>>>>>>>>>执行windowFocusChanged IllegalAccessException 异常 " + e.message)
        } catch (e: InvocationTargetException) {
            Log.d("pipdev", ">>>>>>>>>>>>执行windowFocusChanged InvocationTargetException 异常 " + e.message)
        }
        return null
    }


    /**
     * Uses the scale from the first webScale entry matching the SDK (or with an empty
     * targetVersion); it defaults to 0, which WebView treats as its default scaling.
     */
    fun configureWebView(view: View) {
        val scale = PipConfigReader.getConfig()
            ?.webScale?.firstOrNull { it.targetVersion == Build.VERSION.SDK_INT.toString() || it.targetVersion.isEmpty() }?.scale ?: 0
        if (view is WebView) {
            try {
                view.setInitialScale(scale)
                // Zoom, wide viewport, overview mode and single-column layout let the page fit the
                // smaller window, while the on-screen zoom buttons stay hidden.
                view.getSettings().setJavaScriptEnabled(true)
                view.getSettings().setSupportZoom(true)
                view.getSettings().setUseWideViewPort(true)
                view.getSettings().setBuiltInZoomControls(true)
                view.getSettings().setDisplayZoomControls(false)
                view.getSettings().setLoadWithOverviewMode(true)
                view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                Logger.logTag("pipdev", ">>>>>>>>>>>>>>>handlerWebView url   ${view.getUrl()}")
            } catch (e: Exception) {
                Log.d("pipdev", ">>>>>>>>>>>>>>handlerWebView 异常 " + e.message)
            }
        } else if (TencentWebViewHelper.isTencentWebView(view)) {
            // The non-platform WebView gets the same settings by reflection. A setInitialScale
            // failure is logged on its own, so the settings are still attempted.
            try {
                try {
                    val setInitialScale: Method =
                        view.javaClass.getDeclaredMethod("setInitialScale", Int::class.java)
                    setInitialScale.isAccessible = true
                    setInitialScale.invoke(view, scale)
                } catch (e: Exception) {
                    Log.d("pipdev", ">>>>>>>>isTxWebView  setInitialScale " + e.message)
                }
                // getSettings is found only if it is declared on the view's own class; a null
                // result skips all settings. Each setter is looked up on the settings object's own
                // class, and the first failing lookup aborts the rest, which the outer catch logs.
                invokeMethodByName(view, "getSettings")?.apply {
                    this.javaClass.getDeclaredMethod("setJavaScriptEnabled", Boolean::class.java).invoke(this,true)
                    this.javaClass.getDeclaredMethod("setSupportZoom", Boolean::class.java).invoke(this,true)
                    this.javaClass.getDeclaredMethod("setUseWideViewPort", Boolean::class.java).invoke(this,true)
                    this.javaClass.getDeclaredMethod("setBuiltInZoomControls", Boolean::class.java).invoke(this,true)
                    this.javaClass.getDeclaredMethod("setDisplayZoomControls", Boolean::class.java).invoke(this,false)
                    this.javaClass.getDeclaredMethod("setLoadWithOverviewMode", Boolean::class.java).invoke(this,true)
                    //setLayoutAlgorithm
                    this.javaClass.getDeclaredClasses().forEach {
                        if (it.simpleName=="LayoutAlgorithm"){
                            (it.enumConstants as Array<Enum<*>>).forEach { constant->
                                if (constant.name=="SINGLE_COLUMN"){
                                    this.javaClass.getDeclaredMethod("setLayoutAlgorithm", constant.javaClass).invoke(this,constant)
                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){
                Log.d("pipdev", ">>>>>>>>>>>>>>handlerTxWebView 异常 " + e.message)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The destruction of any activity, while registered, drops the float window's pending
        // handler messages and cancels its timer.
        pipView.handler.removeCallbacksAndMessages(null)
        pipView.timer().cancel()
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        //恢复游戏View
        restoreGameView(true)
        pipView.javaClass
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        onStoppedCallback?.invoke()
        onStoppedCallback = null
        pipView.javaClass
    }

    /**
     * Callback from OverlayPermission.requestPermission: allowing it reruns startPip on the
     * remembered activity.
     */
    override fun onPipPermission(isAllow: Boolean) {
        if (isAllow) {
            targetActivity?.let { startPip(it) }
        } else {
            ToastUtil.showMessage("开启画中画需要相应悬浮窗权限，请打开后重试~")
        }
    }

    /**
     * Returns at once when no game view is set. handleMethod catches its own errors, so one
     * failing item does not stop the rest; a null method name becomes "" and simply fails lookup.
     */
    fun invokeConfigItems(configItems: ArrayList<GmSpacePipConfigItem>) {
        try {
            (gameView ?: return).let { targetView ->
                configItems.forEach { config ->
                    Logger.logTag("pipdev", ">>>>>>>>>>>>config ${config.invokeMethodName}")
                    (config.invokeMethodName ?: "").let { name ->
                        handleMethod(targetView, name, config)
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("pipdev", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig Exception 异常 " + e.message)
        }
    }

    private fun handleMethod(targetView: View, methodName: String, config: GmSpacePipConfigItem) {
        try {
            // Parameter types come from a semicolon-separated list, with empty segments dropped,
            // and unknown names map to Void so that the lookup fails. For example, types
            // "int;string" with args "5;abc" give (int, String) and (5, "abc"). Values are matched
            // to types by position, so extra args throw an index exception, which is caught below.
            val argTypes = (config.invokeMethodPramsType ?: "").split(";").filter { it.isNotEmpty() }
                .map { getClassFromTypeName(it) ?: Void::class.java }
                .toTypedArray<Class<*>>()
            var invokeTarget = targetView
            val argValues = (config.invokeMethodArgs ?: "").split(";").filter { it.isNotEmpty() }
                .mapIndexed { index, arg -> parseArgument(argTypes[index], arg) }.toTypedArray<Any?>()
            val target = config.invokeMethodTarget
            // When the config names a different class, the helper searches under gameViewParent
            // for a view of that class; if none is found, the call goes to the game view itself.
            if (!target.isNullOrBlank() && invokeTarget.javaClass.name != target) {
                TencentWebViewHelper.findViewByClassName(gameViewParent!!, target)?.let{
                    invokeTarget=it
                }
            }
            val clazz: Class<*> = invokeTarget.javaClass
            Log.d("pipdev", ">>>>>>>>>>>>>>>>>>>>>findInvokeMatchingView $invokeTarget $clazz")
            // With no types, the no-argument method is called, and any parsed args are ignored.
            if (argTypes.isEmpty()) {
                val invokeMethod: Method = clazz.getDeclaredMethod(methodName)
                invokeMethod.isAccessible = true
                invokeMethod.invoke(invokeTarget)
            } else {
                val invokeMethod: Method = clazz.getDeclaredMethod(methodName, *argTypes)
                invokeMethod.isAccessible = true
                invokeMethod.invoke(invokeTarget, *argValues)
            }
        } catch (e: Exception) {
            Log.d("pipdev", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig func 异常 " + e.message)
        }
    }

    /**
     * Unparsable numbers become null, which makes invoke fail on a primitive parameter, and that
     * failure is caught in handleMethod. A Boolean is true only for "true", ignoring case. A char
     * takes the first character, or null for an empty string.
     */
    private fun parseArgument(type: Class<*>, value: String): Any? = when (type) {
        Int::class.javaPrimitiveType, Integer::class.java -> value.toIntOrNull()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value.toBoolean()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> value.toFloatOrNull()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDoubleOrNull()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLongOrNull()
        Short::class.javaPrimitiveType, Short::class.javaObjectType -> value.toShortOrNull()
        Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> value.toByteOrNull()
        Char::class.javaPrimitiveType -> value.firstOrNull()
        String::class.java -> value
        else -> value
    }

    /**
     * Int::class.java and the other numeric types here are the primitive classes, so a method
     * declared with boxed parameters does not match; "bool" and "boolean" map to the same type.
     */
    private val getClassFromTypeName = { typeName: String ->
        Log.d("pipdev", ">>>>>>>>>>>> getClassFromTypeName $typeName")
        when (typeName) {
            "int" -> Int::class.java
            "bool" -> Boolean::class.java
            "float" -> Float::class.java
            "double" -> Double::class.java
            "long" -> Long::class.java
            "short" -> Short::class.java
            "byte" -> Byte::class.java
            "char" -> Char::class.java
            "string" -> String::class.java
            "boolean" -> Boolean::class.java
            else -> null
        }
    }

    //执行配置里的反射 onResume
    private fun invokeConfigOnResume() {
        // Runs the configured resume methods on the game view, logging any failure, including a
        // null list from the config.
        try {
            if (gameView != null) {
                invokeConfigItems(PipConfigReader.getResumeMethods()!!)
            }
        } catch (e: Exception) {
            Log.d("pipdev", ">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 " + e.message)
        }
    }

    /**
     * Thin wrapper so the delayed runnable can resume a GLSurfaceView; it assumes the caller has
     * already checked the type.
     */
    private fun resumeGlSurfaceView(view: View) {
        (view as GLSurfaceView).onResume()
    }

    /**
     * The delay comes from the first matching delayResume entry, or 300 ms by default. Config
     * resume methods and a GLSurfaceView's onResume both run after that delay on the main looper.
     * Plain SurfaceViews, their parent and WebViews are resumed at once.
     */
    fun resumeGameView(view: View) {
        Log.d("pipdev", ">>>>>>>>>>>> ${view} invokeGameViewOnResume invokeMethod")
        val resumeTime: Long = PipConfigReader.getConfig()
            ?.delayResume?.firstOrNull { it.targetVersion == Build.VERSION.SDK_INT.toString() || it.targetVersion.isEmpty() }
            ?.timeMillis ?: 300
        val handler = Handler(Looper.getMainLooper())
        // Posted before the GLSurfaceView runnable with the same delay, so the config methods are
        // queued to run first.
        handler.postDelayed(Runnable { invokeConfigOnResume() }, resumeTime)
        if (view is SurfaceView) {
            if (view is GLSurfaceView) {
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { resumeGlSurfaceView(view) }, resumeTime
                )
            } else {
                // The parent is given window focus and "resume" before the view itself, which
                // mirrors the pause order in restoreGameView.
                gameViewParent?.let {
                    invokeWindowFocusChanged(it, true)
                    invokeMethodByName(it, "resume")
                }
                invokeMethodByName(view, "resume")
            }
        } else {
            if (view is WebView) {
                view.onResume()
            } else if (TencentWebViewHelper.isTencentWebView(view)) {
                // The walk climbs superclasses to the named WebView base class, because
                // getDeclaredMethod on a subclass would not find an onResume declared there.
                // Class.forName throws if that class cannot be loaded, and that exception reaches
                // the caller.
                var clazz: Class<*>? = view.javaClass
                while (clazz != null && clazz != Class.forName(
                        "com.tencent.smtt.sdk.WebView",
                        false,
                        view.javaClass.classLoader
                    )
                ) {
                    clazz = clazz.superclass
                }
                if (clazz != null) {
                    val method = clazz.getDeclaredMethod("onResume")
                    method.isAccessible = true
                    method.invoke(view)
                }
            } else {
                // Any other view type is resumed through a reflective onResume declared on its own
                // class.
                invokeMethodByName(view, "onResume")
            }
        }
    }
}
