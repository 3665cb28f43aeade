/*
 * Tests ScreenRecordManager. The record float bar shows at most once. Videos in the app's external
 * cache "record" folder are listed newest first, only .mp4 files, and renamed in place. Saving
 * copies a video into the public Movies folder through MediaStore, or reports a permission or
 * missing-file error. save() waits for the save to finish before the assertions. The listener
 * appends "finish" or each error message to results, in the order they arrive.
 */
package com.cydator.i0

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import com.cydator.permission.OverlayPermissionHelper
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.sdk.feature.listener.GmScreenRecordSaveListener
import com.sdkhost.example.ExampleLauncher
import com.sdkhost.media.MediaProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreenRecordTest {
    private val game = ExampleLauncher.openGame()
    private val results = ArrayList<String>()
    private val listener = object : GmScreenRecordSaveListener {
        override fun onSaveFinish() { results.add("finish") }
        override fun onSaveError(msg: String) { results.add(msg) }
    }

    /**
     * Blocks on an empty task submitted after the save, then idles the main looper so callbacks
     * posted there run.
     */
    private fun save(path: String) {
        ScreenRecordManager.saveVideo(path, listener)
        ScreenRecordManager.executor.submit {}.get()
        ExampleLauncher.idle()
    }

    @Test
    fun recordBarShowsOncePerKey() {
        OverlayPermissionHelper.activityNames.clear()
        assertTrue(ScreenRecordManager.showFloatBar(game))
        // A second call returns false and adds no second bar.
        assertFalse(ScreenRecordManager.showFloatBar(game))
        assertEquals(1, ExampleLauncher.roots().count { it is GmRecordFloatBar })
    }

    @Test
    fun listsNewestFirstAndRenames() {
        val dir = File(GmLifecycleUtils.application.externalCacheDir, "record").apply { mkdirs() }
        // Timestamps decide the order: new.mp4 has the later one and comes first. note.txt is left
        // out.
        File(dir, "old.mp4").apply { writeText("a"); setLastModified(1_000_000) }
        File(dir, "new.mp4").apply { writeText("b"); setLastModified(2_000_000) }
        File(dir, "note.txt").writeText("c")
        val videos = ScreenRecordManager.listVideos()
        assertEquals(listOf("new.mp4", "old.mp4"), videos.map { it.fileName })

        // An empty name is refused. "clip" keeps the .mp4 extension, moves the file and its
        // content, and updates the same object's path.
        assertFalse(ScreenRecordManager.renameVideo(videos[1], ""))
        assertTrue(ScreenRecordManager.renameVideo(videos[1], "clip"))
        assertEquals(File(dir, "clip.mp4").absolutePath, videos[1].filePath)
        assertEquals("a", File(dir, "clip.mp4").readText())
    }

    @Test
    fun savesIntoMoviesThroughMediaStore() {
        // Registers a MediaStore provider and grants write access, so the save can insert into
        // Movies. The three bytes must arrive unchanged as the only file there.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(game.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val video = File(game.cacheDir, "rec.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        save(video.path)
        assertEquals(listOf("finish"), results)
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles()!!
        assertEquals(listOf(1, 2, 3), saved.single().readBytes().map { it.toInt() })
    }

    @Test
    fun saveErrors() {
        save(File(game.cacheDir, "rec.mp4").apply { writeText("x") }.path)
        // With no storage permission the save opens this request fragment. Answering it with a
        // denial shows the toast.
        val request = game.fragmentManager.findFragmentByTag("gm_permission_request") as Fragment
        request.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请先开启存储权限才能保存哦！", ShadowToast.getTextOfLatestToast())

        shadowOf(game.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        save(File(game.cacheDir, "missing.mp4").path)
        // The first save's listener got the permission error, and then the second save reports the
        // missing source file.
        assertEquals(listOf("权限未开启！", "需要保存的文件不存在！"), results)
    }
}
