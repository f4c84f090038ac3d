/*
 * Feeds a VadManager 20 ms frames at 16 kHz: a short burst, a sustained tone, then a long silence.
 * It records the start and end callbacks in order and checks the manager's state after each phase.
 */
package com.selviro.ai.webrtc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Speech segments: 100 ms of voice starts one, 600 ms of silence ends it, a short burst does not. */
public class VadManagerTest {

    private static short[] frame(int amplitude) {
        short[] pcm = new short[320]; // 20 ms at 16 kHz
        for (int i = 0; i < pcm.length; i++) {
            // Samples a 440 Hz sine at 16000 Hz, so amplitude 8000 peaks near ±8000 and amplitude
            // 0 gives an all-zero frame.
            pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        return pcm;
    }

    @Test
    public void speechStartsAfterSustainedVoiceAndEndsAfterSilence() {
        List<String> events = new ArrayList<>();
        VadManager vad = new VadManager(16000, 20, new VadManager.Callback() {
            @Override
            public void onSpeechStart() {
                events.add("start");
            }

            @Override
            public void onSpeechFrame(short[] pcm) {
            }

            @Override
            public void onSpeechEnd() {
                events.add("end");
            }
        });
        short[] voice = frame(8000);
        short[] silence = frame(0);

        // a 40 ms burst followed by silence starts nothing
        vad.process(voice);
        vad.process(voice);
        vad.process(silence);
        assertEquals(VadManager.State.SILENCE, vad.getState());

        // Five 20 ms frames of tone make 100 ms of voice.
        for (int i = 0; i < 5; i++) vad.process(voice);
        assertEquals(VadManager.State.SPEAKING, vad.getState());

        // Thirty 20 ms frames make 600 ms of silence, after which the list must hold exactly one
        // start followed by one end.
        for (int i = 0; i < 30; i++) vad.process(silence);
        assertEquals(VadManager.State.SILENCE, vad.getState());
        assertEquals(List.of("start", "end"), events);
        vad.release();
    }
}
