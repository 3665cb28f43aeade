/*
 * Manages recorded screen videos kept as .mp4 files in a record folder under the app's external
 * cache: it lists them newest first, renames them in place and exports copies to the public Movies
 * gallery. Exports start in saveVideo, which asks for storage permission when needed, then go to
 * saveToGallery, which hands the copy to one background thread. The listener hears success on the
 * main thread and failures on whichever thread detects them. The object also shows the recording
 * float bar, and starts picture-in-picture after loading its config once from global state.
 */
package com.cydator.i0

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import com.google.gson.Gson
import com.cydator.capture.OverlayPermission
import com.cydator.c0.PermissionRequester
import com.cydator.permission.OverlayPermissionHelper
import com.cydator.res.ResourceLoader
import com.cydator.pip.PipConfigReader
import com.cydator.pip.PipController
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.sdk.feature.listener.GmScreenRecordSaveListener
import com.cydator.sdk.feature.model.GmSpacePipConfig
import com.cydator.sdk.feature.model.GmVideoModel
import com.cydator.state.GlobalState
import com.cydator.log.Logger
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ScreenRecordManager {

    /**
     * One worker thread, so gallery exports run one at a time in submission order, off the
     * caller's thread.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 获取外置存储
     */
    private val cacheDir by lazy {
        // Computed on first access; listVideos and renameVideo both resolve files against this
        // directory.
        File(GmLifecycleUtils.application.externalCacheDir, "record").absolutePath
    }

    @JvmField
    var recentPaths = ArrayList<String>()

    /**
     * Builds fresh models on each call, so the same file gets a different UUID every time. A
     * missing folder yields an empty list.
     */
    @JvmStatic
    fun listVideos(): ArrayList<GmVideoModel> {

        val videoList = ArrayList<GmVideoModel>()

        // 获取缓存目录中的文件
        val cacheDirectory = File(cacheDir)
        if (cacheDirectory.exists() && cacheDirectory.isDirectory) {
            // A null from listFiles skips the loop and leaves the list empty.
            cacheDirectory.listFiles()?.forEach { file ->
                if (file.isFile && file.name.endsWith(".mp4")) {

                    val filePath = file.absolutePath

                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    val formattedTime = format.format(Date(file.lastModified()))

                    val videoMetadata = GmVideoModel(
                        file.name,
                        filePath,
                        formattedTime,
                        file.lastModified(),
                        UUID.randomUUID().toString(),
                    )

                    videoList.add(videoMetadata)
                }
            }
        } else {
            Log.d("devuser", "Directory does not exist or is not a directory.")
        }

        videoList.sortWith { item1, item2 ->
            compareByModifiedTime(item1, item2)
        }

        return videoList
    }

    /**
     * Compares item2 to item1, so the order is descending: with item1 at 2000 ms and item2 at 1000
     * ms the result is negative, so the newer item1 comes first.
     */
    private fun compareByModifiedTime(item1: GmVideoModel, item2: GmVideoModel) =
        item2.lastModifiedTime.compareTo(item1.lastModifiedTime)

    /**
     * Parses the JSON config into PipConfigReader only while that holder is still null, so later
     * changes to the stored string are not reread. Any parse error is logged, and
     * picture-in-picture still starts.
     */
    @JvmStatic
    fun loadPipConfig(activity: Activity) {
        try {
            val config = GlobalState.state.pipConfig
            Logger.info(">>>>>>>>>>>>>>>>>pip Config: $config")

            config?.let {
                if (GlobalState.state != null && it.isNotBlank()) {
                    if (PipConfigReader.config == null) {
                        Logger.info(">>>>>>>>>>>>>>>>>pip Config handler: $config")
                        val model: GmSpacePipConfig = Gson().fromJson(config, GmSpacePipConfig::class.java)
                        Logger.info(">>>>>>>>>>>>>>>>>pip Config model: $model")
                        PipConfigReader.config = model
                    }
                }
            }
        } catch (ex: Exception) {
            Logger.info(Log.getStackTraceString(ex))
        }

        PipController().startPip(activity)
    }

    /**
     * Keeps the old extension and moves the file into the cache folder: "clip.mp4" renamed to
     * "trip" becomes "trip.mp4". A name without a dot gives an empty suffix, so "clip" becomes
     * "trip." with a trailing dot. Returns false for an empty name, a missing file or a failed
     * rename.
     */
    @JvmStatic
    fun renameVideo(
        item: GmVideoModel,
        newName: String
    ): Boolean {

        if (newName.isEmpty()) {
            return false
        }

        /**
         * 原文件后缀名
         */
        val suffix = item.fileName.substringAfterLast('.', "")

        val newFileName = "$newName.$suffix"

        Logger.debug(">>>>>>>>>> newFileName $newFileName")
        val newFile = File(cacheDir, newFileName)

        val file = File(item.filePath)
        if (file.exists()) {
            val renameSuccess = file.renameTo(newFile)
            // fileName and filePath change only on success.
            if (renameSuccess) {
                item.fileName = newFileName
                item.filePath = newFile.absolutePath
            }

            return renameSuccess
        }

        return false
    }

    /**
     * Returns false without showing anything when OverlayPermissionHelper reports a block for the
     * chosen context, which is the application when overlay permission is held and the activity
     * otherwise.
     */
    @JvmStatic
    fun showFloatBar(activity: Activity): Boolean {

        val havePermission = OverlayPermission.check(activity)
        Logger.debug(">>>>>>>>>>>>>> 悬浮窗权限检查 $havePermission")

        if (OverlayPermissionHelper.isBlocked(if (havePermission) GmLifecycleUtils.application else activity)) {
            return false
        }

        /**
         * 记录当前context
         */
        GmRecordFloatBar.contextRef = WeakReference(activity)
        // The activity is held only through a weak reference, so this static does not keep it
        // alive; the permission flag is stored alongside it.
        GmRecordFloatBar.hasOverlayPermission = havePermission

        /**
         * 显示录制悬浮窗
         */
        val gmRecordFloatBar = GmRecordFloatBar(activity)
        gmRecordFloatBar.windowManager.addView(gmRecordFloatBar, gmRecordFloatBar.params)

        OverlayPermissionHelper.floatBar = gmRecordFloatBar
        // The same application-or-activity choice used for the block check decides which class
        // name is recorded, and each name is added at most once.
        val activityName =
            if (havePermission) GmLifecycleUtils.application::class.java.name else activity::class.java.name
        val activityNames = OverlayPermissionHelper.activityNames
        if (!activityNames.contains(activityName)) {
            activityNames.add(activityName)
        }

        return true
    }

    private fun notifySaveFinish(listener: GmScreenRecordSaveListener?) = listener?.onSaveFinish()

    /**
     * Runs on the executor thread. Below Android Q the recording is copied straight to the public
     * path. From Q on, a MediaStore row is inserted under Movies with newFile's name, and the
     * bytes are streamed into it. On both paths nothing is written when newFile already exists,
     * yet success is still reported.
     */
    private fun insertToGallery(
        newFile: File,
        videoFile: File,
        listener: GmScreenRecordSaveListener?
    ) {

        try {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!newFile.exists()) {
                    videoFile.copyTo(newFile, true)
                }
            } else {
                val contentValues = ContentValues().apply {
                    put(MediaStore.Video.Media.DISPLAY_NAME, newFile.name)
                    put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                }

                Logger.debug(">>>>>>>>>>>>>>>> 文件是否存在 ${newFile.exists()} ${videoFile.name}")
                if (!newFile.exists()) {
                    val contentResolver = GmLifecycleUtils.application.contentResolver
                    val videoUri =
                        contentResolver.insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )

                    Logger.debug(">>>>>>>>>>>>>>>> 文件保存uri $videoUri")

                    // A null uri fails the save.
                    (videoUri ?: throw Exception()).let { uri ->
                        contentResolver.openOutputStream(uri).use { outputStream ->
                            videoFile.inputStream().use { inputStream ->
                                inputStream.copyTo(outputStream!!)
                            }
                        }
                    }
                }
            }

            Logger.debug(">>>>>>>>>>>>>>>> 保存成功！")
            // Success is posted to the main thread, while the error callback below runs directly
            // on the executor thread.
            Handler(Looper.getMainLooper()).post { notifySaveFinish(listener) }

            /**
             * 刷新系统相册
             */
            MediaScannerConnection.scanFile(
                GmLifecycleUtils.topActivity,
                arrayOf(newFile.absolutePath),
                null,
                null
            )

        } catch (e: Exception) {
            Log.e("devuser", "insert video to gallery: ${e.message}")

            listener?.onSaveError(e.message ?: "保存操作失败！")
        }
    }

    /**
     * Only checks that the source exists before queuing. An exception thrown by submit itself is
     * reported here, while failures inside the task are reported by insertToGallery.
     */
    @JvmStatic
    fun saveToGallery(
        videoFile: File,
        newFile: File,
        listener: GmScreenRecordSaveListener?
    ) {

        if (videoFile.exists()) {
            try {
                executor.submit { insertToGallery(newFile, videoFile, listener) }
            } catch (e: Exception) {
                Log.e("devuser", "Error updating video to gallery: ${e.message}")
                listener?.onSaveError(e.message ?: "外部保存操作失败！")
            }
        } else {
            Log.e("devuser", "Video file does not exist: ${videoFile.absolutePath}")
            listener?.onSaveError("需要保存的文件不存在！")
        }
    }

    /**
     * A grant continues into saveToGallery; a denial shows a toast and reports an error. isGranted
     * must not be null, because the !! throws on null.
     */
    private fun onPermissionResult(
        videoFile: File,
        newFile: File,
        listener: GmScreenRecordSaveListener?,
        isGranted: Boolean?,
    ) {

        Logger.info(">>>>>>>>>>>>>>>权限申请回调 $isGranted")
        if (isGranted!!) {
            saveToGallery(videoFile, newFile, listener)
        } else {
            ResourceLoader.showToast("请先开启存储权限才能保存哦！")
            listener?.onSaveError("权限未开启！")
        }
    }

    /**
     * Does nothing, and calls no listener, when there is no top activity. The export file name in
     * the public Movies folder is built from the current time in milliseconds.
     */
    @JvmStatic
    fun saveVideo(
        filePath: String,
        listener: GmScreenRecordSaveListener?
    ) {

        val topActivity = GmLifecycleUtils.getTopActivity()

        topActivity?.apply {
            val videoFile = File(filePath)

            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            val newFile = File(dir, "video_${System.currentTimeMillis()}.mp4")

            // Storage permission is requested only on Android M and above when it is not yet
            // granted; otherwise saving starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                PermissionRequester.request(
                    this,
                ) { onPermissionResult(videoFile, newFile, listener, it) }
            } else {
                saveToGallery(videoFile, newFile, listener)
            }

        }
    }
}
