/*
 * Stands in for the Ada engine's game surface: the SurfaceView whose one (long) method is the wait
 * between frames. The engine enters the wait through the hook engine (Pine.call), as a hooked
 * method is entered on a device.
 */
package adapter;

import android.content.Context;
import android.view.SurfaceView;

import top.canyie.pine.Pine;

public class AdaSurface extends SurfaceView {
    /** The wait the last frame really made, in milliseconds. */
    public volatile long lastWait = -1;

    public AdaSurface(Context context) {
        super(context);
    }

    /** Runs one frame that waits frameMillis before the next. */
    public void runFrame(int frameMillis) throws Throwable {
        Pine.call(AdaSurface.class.getDeclaredMethod("waitFrame", long.class), this, (long) frameMillis);
    }

    private void waitFrame(long millis) throws InterruptedException {
        lastWait = millis;
        if (millis > 0) {
            Thread.sleep(millis);
        }
    }
}
