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
 * Simultaneous interpretation: a session runs against the recognition stand-in, what is heard shows
 * while it runs (results after the stop are dropped by design), and saving stores the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulInterpTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void sessionIsInterpretedAndSaved() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startSimulInterp);
        SimulInterpActivity simul = Robolectric.buildActivity(SimulInterpActivity.class, screen).setup().get();
        RecyclerView rv = simul.findViewById(R.id.rv_content);

        AiTestSupport.tap(simul.findViewById(R.id.iv_record_start));
        AiTestSupport.waitFor(() -> rv.getChildCount() == 1);
        TextView src = rv.getChildAt(0).findViewById(R.id.tv_src);
        assertEquals("[zh-CN 1 s]", src.getText().toString());
        AiTestSupport.tap(simul.findViewById(R.id.lav_record_end));

        AiTestSupport.tap(simul.findViewById(R.id.iv_save));
        assertEquals(app.getString(R.string.ysai_saved), ShadowToast.getTextOfLatestToast());
        AiTestSupport.waitFor(() -> rv.getChildCount() == 0);
        AtomicReference<List<SimulInterpInfoEntity>> saved = new AtomicReference<>();
        DatabaseManager.getInstance().getSimulInterpInfoList(saved::set);
        AiTestSupport.waitFor(() -> saved.get() != null);
        assertEquals(1, saved.get().size());
        assertTrue(saved.get().get(0).getData().contains("[zh-CN 1 s]"));
    }
}
