/*
 * Stands in for the Cocos2d-x JS bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge): evalString
 * hands a script to the engine's JS VM; here the scripts are kept with the thread they ran on.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();
    public static final List<Thread> threads = new CopyOnWriteArrayList<>();

    public static int evalString(String js) {
        threads.add(Thread.currentThread());
        scripts.add(js);
        return 1;
    }
}
