package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Simultaneous interpretation: a session runs against the recognition and translation stand-ins,
 * the sentence ended at a pause shows translated while it runs and the silence after it adds no row
 * (results after the stop are dropped by design), and saving stores the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulInterpTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void sessionIsInterpretedAndSaved() throws Exception {
        Application app = AiTestSupport.initAiWithServers(1000); // a second of speech, then a pause
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startSimulInterp);
        SimulInterpActivity simul = Robolectric.buildActivity(SimulInterpActivity.class, screen).setup().get();
        RecyclerView rv = simul.findViewById(R.id.rv_content);

        AiTestSupport.tap(simul.findViewById(R.id.iv_record_start));
        // The sentence ended at the pause shows translated (the app trims a leading "["), and the
        // silence after it, three seconds into the recording, makes no row.
        AiTestSupport.waitFor(() -> AiTestSupport.rowShows(rv, R.id.tv_trans, "en] \\[zh-CN \\d+ ms] *"));
        TextView recorded = simul.findViewById(R.id.tv_record_time);
        AiTestSupport.waitFor(() -> recorded.getText().toString().compareTo("00:03") >= 0);
        assertEquals(1, rv.getChildCount());
        AiTestSupport.tap(simul.findViewById(R.id.lav_record_end));

        AiTestSupport.tap(simul.findViewById(R.id.iv_save));
        assertEquals(app.getString(R.string.ysai_saved), ShadowToast.getTextOfLatestToast());
        AiTestSupport.waitFor(() -> rv.getChildCount() == 0);
        AtomicReference<List<SimulInterpInfoEntity>> saved = new AtomicReference<>();
        DatabaseManager.getInstance().getSimulInterpInfoList(saved::set);
        AiTestSupport.waitFor(() -> saved.get() != null);
        assertEquals(1, saved.get().size());
        assertTrue(saved.get().get(0).getData().contains("en] [zh-CN "));
    }
}
