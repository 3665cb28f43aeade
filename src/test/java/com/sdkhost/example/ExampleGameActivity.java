package com.sdkhost.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** The example game: a plain Activity whose content holds a SurfaceView as the game view. */
public class ExampleGameActivity extends Activity {
    public SurfaceView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        gameView = new SurfaceView(this);
        // -1 is MATCH_PARENT on both axes, so the SurfaceView fills the content as a full-screen
        // game view does.
        content.addView(gameView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(content);
    }
}
