/*
 * Stands in for the Cocos2d-x helper (org.cocos2dx.lib.Cocos2dxHelper): runOnGLThread queues a task
 * on the engine's own GL thread. No listener is set, so the static path is used.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static Object sCocos2dxHelperListener;
    public static volatile Thread glThread;
    private static final ExecutorService GL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return glThread = t;
    });

    public static void runOnGLThread(Runnable r) {
        GL.execute(r);
    }
}
