/*
 * Checks that both free-talk model variants pass a recogniser result to the RTASR listener with
 * the segment's language and text. It also checks that a last-status result arriving after
 * stopRTASR leaves the model's recogniser field unchanged. The tests reach private state by
 * reflection. callbacksOf polls the model's asr field and that recogniser's callbacks field until
 * the session start has registered them. result builds an ASRResult holding one transcription with
 * one segment, and get and set read and write declared fields by name. Executor work is waited on
 * by submitting an empty task and blocking on its future.
 */
package com.selviro.ai.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.util.ContextUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Free talk through the SparkChain recogniser (mainland and overseas models): a result is shown in
 * the language its segments name. The recogniser stand-in refuses sessions, so the result is handed
 * to the callbacks the model registered with it, as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTalkModelImplIfTest {

    /**
     * Runs before every test so that ContextUtil holds the Robolectric application before any
     * model is built or started.
     */
    @Before
    public void setUp() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oneSegmentResultIsShown() throws Exception {
        // Mainland variant: one Japanese segment must reach the listener once, unchanged.
        assertHeard(new FreeTalkModelImplIf());
    }

    @Test
    public void oneSegmentResultIsShownOverseas() throws Exception {
        // Overseas variant, checked by the same helper as the mainland one.
        assertHeard(new FreeTalkModelImplIfOversea());
    }

    @Test
    public void lastResultAfterAStopStartsNoNewSession() throws Exception {
        // Both variants go through the same stop-then-late-result sequence in one loop.
        for (FreeTalkModel model : new FreeTalkModel[]{new FreeTalkModelImplIf(), new FreeTalkModelImplIfOversea()}) {
            model.startRTASR("t", "ja", "en");
            AsrCallbacks callbacks = callbacksOf(model);
            // The recogniser is captured before the stop, so the final check can compare object
            // identity.
            Object stopped = get(model, "asr");
            model.stopRTASR();
            ((ExecutorService) get(model, "executorService")).submit(() -> { }).get();
            ASR.ASRResult last = result("", "ja");
            set(last, "status", 2); // the engine's last result for the stopped session
            // The result goes to the callbacks registered for the stopped session, not to any
            // newer one.
            callbacks.onResult(last, null);
            ((ExecutorService) get(model, "executorService")).submit(() -> { }).get();
            // If the late result had started a session and stored a new recogniser, this identity
            // check would fail.
            assertSame(stopped, get(model, "asr"));
        }
    }

    /** A Japanese-English talk; the recogniser hears one Japanese segment. */
    private static void assertHeard(FreeTalkModel model) throws Exception {
        // A thread-safe list, since the listener may be called from a thread other than the
        // test's.
        List<RTASRData> heard = new CopyOnWriteArrayList<>();
        model.setRTASRListener(heard::add);
        model.startRTASR("t", "ja", "en");
        // The assertions below run without any waiting, so the listener must be called before
        // onResult returns.
        callbacksOf(model).onResult(result("こんにちは", "ja"), null);
        assertEquals(1, heard.size());
        assertEquals("ja", heard.get(0).getSrcLang());
        assertEquals("こんにちは", heard.get(0).getData());
    }

    /** The callbacks the model registered with its recogniser, once its session start ran. */
    private static AsrCallbacks callbacksOf(FreeTalkModel model) throws Exception {
        // getDeclaredField looks only at the model's own class, so the asr field must be declared
        // there and not inherited.
        Field asr = model.getClass().getDeclaredField("asr");
        asr.setAccessible(true);
        Field callbacks = ASR.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        // Polls for at most 500 × 20 ms, about ten seconds, before giving up.
        for (int i = 0; i < 500; i++) {
            Object recogniser = asr.get(model);
            // Both are needed: the recogniser must exist, and its start must already have stored
            // the callbacks.
            if (recogniser != null && callbacks.get(recogniser) != null) {
                return (AsrCallbacks) callbacks.get(recogniser);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the session never started");
    }

    private static ASR.ASRResult result(String text, String lg) throws Exception {
        // The segment's text and language are written by reflection into its own fields.
        Segment segment = new Segment();
        set(segment, "text", text);
        set(segment, "lg", lg);
        Transcription transcription = new Transcription();
        // Adds to the list the getter returns, which works only if that list is the
        // transcription's own.
        transcription.getSegments().add(segment);
        ASR.ASRResult result = new ASR.ASRResult();
        result.getTranscriptions().add(transcription);
        return result;
    }

    /**
     * A field declared only in a superclass of the target throws NoSuchFieldException here.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Writes through setAccessible, so private fields can be set, including ones with no setter.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
