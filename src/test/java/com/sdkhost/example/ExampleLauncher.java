package com.sdkhost.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The start: plays the host's part. Builds the example game, opens the SDK entry named by
 * -Dscreen (default box), performs the -Dsteps ("tap:idName", "tap:shown text" or "type:idName=text", comma
 * separated), prints the visible view tree and writes a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "box");
        // The landscape qualifier is set before the game is built. The PNG name keeps the "-land"
        // suffix.
        if (screen.endsWith("-land")) RuntimeEnvironment.setQualifiers("land");
        Activity game = openGame();
        open(screen.replace("-land", ""), game);
        String steps = System.getProperty("steps", "");
        // split on an empty string would give one empty step, so an empty property means no steps
        // at all.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step(step.trim());
        }
        StringBuilder tree = new StringBuilder();
        for (View root : roots()) print(root, "", tree);
        System.out.print(tree);
        File png = new File(System.getProperty("out", "target/screens"), screen + ".png");
        writePng(png);
        System.out.println("PNG: " + png.getAbsolutePath());
        assertTrue(tree.length() > 0);
    }

    /** Builds the example game Activity and does the host's set-up. */
    public static ExampleGameActivity openGame() {
        com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils.init(RuntimeEnvironment.getApplication());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        idle();
        return game;
    }

    /** Opens one SDK entry on the game. */
    public static void open(String screen, Activity game) {
        Consumer<Activity> entry = ENTRIES.get(screen);
        // ENTRIES keeps insertion order, so the message lists the known screens as they are
        // declared.
        if (entry == null) throw new IllegalArgumentException("no screen " + screen + "; known: " + ENTRIES.keySet());
        entry.accept(game);
        idle();
    }

    /** The stand-in platform server the "drawer" entry started last. */
    public static com.sdkhost.platform.PlatformServer server;

    static final java.util.Map<String, Consumer<Activity>> ENTRIES = new java.util.LinkedHashMap<>();

    static {
        // The helper's tool box with all four entries, and its speed dialog; the host's view
        // config switches the entries on and carries the speed description and its link.
        ENTRIES.put("box", game -> {
            com.cydator.state.GlobalState.viewConfig = helperConfig();
            com.cydator.gamehelper.ui.BoxDialogFragment.features = com.cydator.sdk.common.base.inerface.GmtFeature.values();
            new com.cydator.gamehelper.ui.BoxDialogFragment().show(game.getFragmentManager(), "gm_box");
        });
        ENTRIES.put("speed", game -> {
            com.cydator.state.GlobalState.viewConfig = helperConfig();
            com.cydator.sdk.gamehelper.widget.GmAcceleratorViewManager.getInstance().showAccelerateDialog(null);
        });
        // The small window on the game's SurfaceView; the user has allowed overlays. -DpipConfig=<json>
        // is the host's small-window config.
        ENTRIES.put("pip", game -> {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            com.cydator.state.GlobalState.state.setPipConfig(System.getProperty("pipConfig"));
            com.cydator.i0.ScreenRecordManager.loadPipConfig(game);
        });
        // The auto-click record list; the user has allowed overlays.
        ENTRIES.put("record", game -> {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            new com.cydator.dialog.RecordDialog().show(game.getFragmentManager(), "gm_record_dialog");
        });
        // The platform drawer: the SDK talks to the stand-in platform server; requests run inline
        // so each idle delivers their replies. -DagentFlag=0|1|2 and -Dchat=true are the host's settings.
        // The device's calendar (stand-in provider); the user has allowed the calendar.
        ENTRIES.put("drawer", game -> {
            Robolectric.setupContentProvider(com.sdkhost.calendar.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
            shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
            // Every open of the drawer starts a new server and keeps only the latest one in
            // server, so tests can stop it.
            com.raldeto.maiysdk.net.Api.setBaseUrl((server = com.sdkhost.platform.PlatformServer.start()).baseUrl());
            // the game logs the player off when the drawer switches alts
            com.raldeto.maiysdk.ui.fragment.MLSmallAccountControlFragment.personalCenterCallBack_logoff =
                    () -> System.out.println("game: log off, next login " + com.raldeto.maiysdk.util.Constants.altUsername);
            rx.plugins.RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.immediate());
            // commit() writes synchronously, so openDrawer below reads these values. agentFlag
            // defaults to 0, and chat is true only when the property is "true".
            com.raldeto.maiysdk.net.SPUtils.getSP(game).edit()
                    .putInt(com.raldeto.maiysdk.net.DataUtil.KEY_AGENT_FLAG, Integer.getInteger("agentFlag", 0))
                    .putBoolean(com.raldeto.maiysdk.net.DataUtil.KEY_IS_CHAT, Boolean.getBoolean("chat")).commit();
            com.raldeto.maiysdk.Manager.MaiySDKManager.getInstance(game).openDrawer();
        });
    }

    /** The helper's view config as the host sets it: every box entry on (flag 1), a speed link. */
    public static com.cydator.config.ViewConfig helperConfig() {
        com.cydator.config.ViewConfig config = new com.cydator.config.ViewConfig();
        config.speedHeight = config.speedWidth = config.speedMargin = config.speedDisplayMode = 1;
        config.speedDescription = "加速对全局生效，查看加速说明";
        config.speedLinkText = "查看加速说明";
        config.speedLink = "http://127.0.0.1/speed-help";
        return config;
    }

    private static long lastStep;

    /** One step: "tap:idName" or "type:idName=text". */
    public static void step(String step) {
        // A step needs a ':' or kv[1] throws. A "type" step also needs a '=', or substring(0, -1)
        // throws.
        String[] kv = step.split(":", 2);
        String arg = kv[1];
        String name = kv[0].equals("type") ? arg.substring(0, arg.indexOf('=')) : arg;
        try { // a user's taps are further apart than the SDK's longest double-tap guard (1 s)
            // Example: if the last step was 300 ms ago, this sleeps 710 ms. On the first step
            // lastStep is 0, so the wait is negative and clamped to no sleep.
            Thread.sleep(Math.max(0, lastStep + 1010 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View view = find(name);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        if (kv[0].equals("type")) ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
        else view.performClick();
        // The gap is timed from the click rather than from the end of idle().
        lastStep = System.currentTimeMillis();
        idle();
    }

    /** The visible view with that id name, else the one showing that text; topmost window first. */
    public static View find(String idName) {
        // getIdentifier gives 0 when no id has that name; then the name is matched as shown text
        // instead.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        // Windows are listed bottom first, so this walks from the end. A dialog's view wins over a
        // view with the same name beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), idName, id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The shown view with that id (when not 0), else the one showing that text or its nearest clickable parent. */
    static View withText(View view, String text, int id) {
        // Ids and text are matched exactly. contentEquals compares styled text such as a Spanned
        // by its characters.
        if (id != 0 ? view.getId() == id && view.isShown()
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            while (id == 0 && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        // The search is depth first and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root views of every window, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            // WindowManagerGlobal.mViews is a hidden platform list of every attached window's root
            // view, in the order the windows were added. It is copied so later window changes do
            // not alter the returned list.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            // The hidden class or field is missing on this platform level.
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                // getResourceEntryName throws for ids that are not resources, such as generated
                // ones.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ", out);
        }
    }

    /** Draws every window, bottom first, at its position on a screen-sized bitmap. */
    static void writePng(File file) throws Exception {
        android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        for (View root : roots()) {
            // Windows not laid out yet have nothing to draw.
            if (root.getWidth() == 0) continue;
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // A window at 0,0 that is narrower than the screen is drawn centred, as a dialog
            // appears. Example: on a 1080 px wide screen, an 800 px wide window is placed at x =
            // 140.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && at[0] == 0 && at[1] == 0
                    && root.getWidth() < dm.widthPixels) {
                at[0] = (dm.widthPixels - root.getWidth()) / 2;
                at[1] = (dm.heightPixels - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
