/*
 * Opens QhPsActivity through its static start with TYPE_PS from a plain host activity and checks
 * the title and the play label. It then taps the start button twice, expecting pause and then play
 * again. ShadowMediaPlayer is first given media info so that data sources can be prepared.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;


import com.selviro.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The speaker cleaning / drain screen: started with its type, play turns into pause and back.
 */
@RunWith(RobolectricTestRunner.class)
public class QhPsActivityTest {

    @Test
    public void drainPlaysAndPauses() {
        Application app = AiTestSupport.initAi();
        // Every data source is reported as 60,000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        // AIHomeActivity starts it from its drain tile with its own context.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity stands in as the starting context, so the test checks only the intent
        // that start builds.
        QhPsActivity.start(home, QhPsActivity.TYPE_PS);
        Intent started = shadowOf(home).getNextStartedActivity();
        QhPsActivity activity = Robolectric.buildActivity(QhPsActivity.class, started).setup().get();

        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.ysai_drain), title.getText().toString());
        TextView start = activity.findViewById(R.id.btn_start);
        assertEquals(app.getString(R.string.ysai_play), start.getText().toString());

        // The button ignores taps within a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        start.performClick();
        assertEquals(app.getString(R.string.ysai_pause), start.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        start.performClick();
        assertEquals(app.getString(R.string.ysai_play), start.getText().toString());
        // The progress view stays shown after playback is paused again.
        assertTrue(activity.findViewById(R.id.progress).isShown());
    }
}
