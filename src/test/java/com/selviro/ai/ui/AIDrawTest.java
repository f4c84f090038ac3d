package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * AI drawing: a typed prompt goes to the drawing stand-in, the picture it draws is saved and opens
 * in the image browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDrawTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void promptIsDrawn() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startAIDraw);
        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class, screen).setup().get();
        RecyclerView rv = draw.findViewById(R.id.rv_conv);

        ((EditText) draw.findViewById(R.id.et_input)).setText("A red boat");
        AiTestSupport.tap(draw.findViewById(R.id.iv_send));
        // The answer opens in the image browser once its picture has come.
        AiTestSupport.waitFor(() -> {
            if (rv.getChildCount() == 2) rv.getChildAt(1).performClick();
            return shadowOf(draw).peekNextStartedActivity() != null;
        });
        Intent browse = shadowOf(draw).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        Uri picture = browse.getParcelableExtra("uri");
        assertTrue(BitmapFactory.decodeFile(picture.getPath()) != null);
    }
}
