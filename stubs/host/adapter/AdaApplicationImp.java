/*
 * Stands in for the Ada engine's application object (adapter.AdaApplicationImp), found by
 * SpeedHooker by class presence. It holds the game surface, whose frame loop waits between frames.
 */
package adapter;

import android.content.Context;

public class AdaApplicationImp {
    public final AdaSurface surface;

    public AdaApplicationImp(Context context) {
        surface = new AdaSurface(context);
    }
}
