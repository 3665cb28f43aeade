/*
 * Stands in for the LayaAir runtime's native bridge (layaair.game.browser.ConchJNI): RunJS hands a
 * script to the game's JS engine; here the scripts are kept in the order they came.
 */
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void RunJS(String js) {
        scripts.add(js);
    }
}
