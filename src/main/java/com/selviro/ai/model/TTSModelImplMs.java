/*
 * Queues text-to-speech requests and synthesizes them one at a time with the Azure Speech SDK,
 * streaming raw PCM chunks to registered listeners. Queue, start, stop and cleanup steps run as
 * tasks on one scheduled worker thread. startTTS enqueues a request and calls processNextTTS, and
 * playTTS builds a synthesizer and starts async synthesis. When the SDK reports completion or
 * cancellation, nextRequest schedules cleanup back on the worker, which sends onPlayEnd and pulls
 * the next request. isTts marks a request in progress, and currentSynthesizer/currentSpeechConfig
 * hold what stopTTS or that cleanup must close.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.util.LogUtil;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTSModelImplMs implements TTSModel {
    private final String TAG = "TTSModelImplMs";

    /**
     * One worker thread orders every enqueue, start, stop and cleanup task; SDK event callbacks
     * run on other threads and hand cleanup back here, while audio chunks are forwarded directly
     * from them.
     */
    private final ScheduledExecutorService singleThreadExecutor = Executors.newScheduledThreadPool(1);
    private final Queue<TTSRequest> ttsQueue = new ConcurrentLinkedQueue<>();
    /**
     * True from the moment playTTS accepts a request until its cleanup, stop or failure path
     * resets it; processNextTTS and playTTS refuse to start another synthesis while it is set, and
     * isTTSing reads it from caller threads.
     */
    private volatile boolean isTts;
    /**
     * Identifies the synthesis in progress; a deferred cleanup compares against it and does
     * nothing once stopTTS has already reset it.
     */
    private volatile SpeechSynthesizer currentSynthesizer;
    private volatile SpeechConfig currentSpeechConfig;
    /**
     * Concurrent set, so listeners can change while callbacks iterate on SDK threads; adding the
     * same listener twice keeps one entry.
     */
    private final Set<TTSCallbackListener> listeners = ConcurrentHashMap.newKeySet();

    /**
     * Overwritten by every playTTS, so these hold the handlers attached to the most recent
     * synthesizer, which stopTTS detaches.
     */
    private EventHandler<SpeechSynthesisEventArgs> mSynthesisStartedEventHandler;
    private EventHandler<SpeechSynthesisEventArgs> mSynthesizingEventHandler;
    private EventHandler<SpeechSynthesisEventArgs> mSynthesisCompletedEventHandler;
    private EventHandler<SpeechSynthesisEventArgs> mSynthesisCanceledEventHandler;

    @Override
    public void onClean() {
        // The stop task is submitted before shutdown; shutdown still runs already-submitted tasks
        // but rejects new ones, so every later call is dropped by the RejectedExecutionException
        // handlers.
        stopTTS();

        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.shutdown();
        }

        ttsQueue.clear();
        listeners.clear();
    }

    @Override
    public void startTTS(TTSRequest ttsRequest) {
        // Null requests are ignored without any callback.
        if (ttsRequest == null) return;

        executeOnTtsThread(() -> {
            // Enqueuing on the worker keeps order with stopTTS: a request submitted after a stop
            // is added after that stop has cleared the queue, so it survives.
            ttsQueue.add(ttsRequest);
            // If something is playing, this only logs; the request waits until a cleanup or
            // failure path calls processNextTTS again.
            processNextTTS();
        });
    }

    @Override
    public void startTTSNoQueue(TTSRequest ttsRequest) {
        if (ttsRequest != null) {
            // Skips the queue but not the busy check: while isTts is set, playTTS discards this
            // request without callbacks.
            executeOnTtsThread(() ->
                    playTTS(ttsRequest.getTag(), ttsRequest.getText(),
                            ttsRequest.getSpokenMan(), ttsRequest.getSpeed()));
        }
    }

    @Override
    public boolean isTTSing() {
        return isTts;
    }

    @Override
    public void stopTTS() {
        // After onClean has shut the executor down, no stop task is submitted.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) return;

        executeOnTtsThread(() -> {
            final SpeechSynthesizer synthesizer = currentSynthesizer;
            final SpeechConfig speechConfig = currentSpeechConfig;
            // Fields are reset first so a pending nextRequest cleanup for this synthesizer sees a
            // mismatch and neither closes it again nor sends a second onPlayEnd.
            currentSynthesizer = null;
            currentSpeechConfig = null;
            isTts = false;
            ttsQueue.clear();

            // With nothing playing, a stop only empties the queue and fires no onPlayEnd.
            if (synthesizer == null) return;

            LogUtil.info(TAG, "stopTTS");

            // Detaching the handlers means no later event from this synthesizer runs nextRequest;
            // should one still arrive, its cleanup is skipped by the field check.
            try {
                // Remove event listeners
                synthesizer.SynthesisStarted.removeEventListener(mSynthesisStartedEventHandler);
                synthesizer.Synthesizing.removeEventListener(mSynthesizingEventHandler);
                synthesizer.SynthesisCompleted.removeEventListener(mSynthesisCompletedEventHandler);
                synthesizer.SynthesisCanceled.removeEventListener(mSynthesisCanceledEventHandler);

                // Close synthesizer
                synthesizer.close();
                if (speechConfig != null) speechConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error stopping synthesizer: " + e.getMessage());
            }

            // The stopped request's tag is not kept, so onPlayEnd reports the class TAG instead.
            notifyPlayEnd(TAG);
        });
    }


    @Override
    public void addListener(TTSCallbackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TTSCallbackListener listener) {
        listeners.remove(listener);
    }

    private void processNextTTS() {
        // A poll only happens when idle, so at most one synthesis is ever started from the queue
        // at a time.
        if (!isTts && !ttsQueue.isEmpty()) {
            TTSRequest ttsRequest = ttsQueue.poll();
            if (ttsRequest != null) {
                playTTS(ttsRequest.getTag(), ttsRequest.getText(),
                        ttsRequest.getSpokenMan(), ttsRequest.getSpeed());
            }
        } else {
            LogUtil.debug(TAG, "isTts: " + isTts + ", queueEmpty: " + ttsQueue.isEmpty());
        }
    }

    private void playTTS(String tag, String text, String spokenMan, int speed) {
        // A dropped request fires no start or end callback; the next queued request is then tried.
        if (isTts || TextUtils.isEmpty(text)) {
            LogUtil.error(TAG, "isTts: " + isTts + ", text empty: " + TextUtils.isEmpty(text));
            processNextTTS();
            return;
        }

        // Like the case above, a request with no voice name is dropped without callbacks and the
        // queue advances.
        if (TextUtils.isEmpty(spokenMan)) {
            LogUtil.debug(TAG, "spokenMan is null");
            processNextTTS();
            return;
        }

        LogUtil.debug(TAG, "playTTS text = " + text + " spokenMan = " + spokenMan);
        // Set before any SDK call so a processNextTTS reached during setup cannot start a second
        // synthesis.
        isTts = true;

        SpeechConfig speechConfig = null;
        SpeechSynthesizer synthesizer = null;

        try {
            // Azure configuration
            String apiKey = Key.getAzureApiKey();
            // Unlike the drops above, a missing key still sends onPlayEnd, although no onPlayStart
            // preceded it.
            if (TextUtils.isEmpty(apiKey)) {
                LogUtil.error(TAG, "Azure subscription key is empty");
                isTts = false;
                notifyPlayEnd(tag);
                processNextTTS();
                return;
            }

            speechConfig = SpeechConfig.fromSubscription(apiKey, Key.getAzureRegion());
            speechConfig.setSpeechSynthesisVoiceName(spokenMan);
            // Headerless PCM at 16000 samples per second, 2 bytes each, so one second of speech is
            // 32000 bytes spread across the onPlay chunks, which can be joined directly.
            speechConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw16Khz16BitMonoPcm);

            // A null audio config means the SDK plays nothing itself; sound reaches the app only
            // through the chunks forwarded to onPlay.
            synthesizer = new SpeechSynthesizer(speechConfig, null);
            // Published so stopTTS can find and close this synthesis.
            currentSynthesizer = synthesizer;
            currentSpeechConfig = speechConfig;

            // Create completion flag
            AtomicBoolean finished = new AtomicBoolean(false);

            // Notify play start
            notifyPlayStart(tag);

            // Define event handlers
            final SpeechSynthesizer finalSynthesizer = synthesizer;
            final SpeechConfig finalSpeechConfig = speechConfig;

            EventHandler<SpeechSynthesisEventArgs> synthesisStarted = (s, e) ->
                    LogUtil.debug(TAG, "Synthesis started");

            // Runs on an SDK thread; Completed and Canceled may both arrive for one request, and
            // the shared finished flag lets only the first reach cleanup.
            EventHandler<SpeechSynthesisEventArgs> synthesisCanceled = (s, e) -> {
                LogUtil.debug(TAG, "Synthesis canceled");
                SpeechSynthesisResult result = e.getResult();

                if (result.getReason() == ResultReason.Canceled) {
                    SpeechSynthesisCancellationDetails cancellation =
                            SpeechSynthesisCancellationDetails.fromResult(result);
                    LogUtil.error(TAG, "Speech synthesis canceled: " + cancellation.getReason() +
                            ", ErrorDetails: " + cancellation.getErrorDetails());
                }

                // 关键：关闭 SpeechSynthesisResult
                result.close();

                nextRequest(tag, finalSynthesizer, finalSpeechConfig, finished);
            };

            // Each chunk goes to onPlay on the SDK thread as soon as it arrives, not through the
            // worker, so chunks are not ordered against stop tasks.
            EventHandler<SpeechSynthesisEventArgs> synthesizing = (s, e) -> {
                SpeechSynthesisResult result = e.getResult();
                byte[] audioData = result.getAudioData();
                if (audioData != null && audioData.length > 0) {
                    notifyPlay(tag, audioData);
                }
                result.close();
            };

            EventHandler<SpeechSynthesisEventArgs> synthesisCompleted = (s, e) -> {
                LogUtil.debug(TAG, "Synthesis completed");
                SpeechSynthesisResult result = e.getResult();

                // The completed event may still carry a Canceled reason; either way cleanup
                // follows.
                if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
                    LogUtil.debug(TAG, "Speech synthesis completed successfully");
                } else if (result.getReason() == ResultReason.Canceled) {
                    SpeechSynthesisCancellationDetails cancellation =
                            SpeechSynthesisCancellationDetails.fromResult(result);
                    LogUtil.error(TAG, "Speech synthesis canceled: " + cancellation.getReason() +
                            ", ErrorDetails: " + cancellation.getErrorDetails());
                }

                // 关键：关闭 SpeechSynthesisResult
                result.close();

                nextRequest(tag, finalSynthesizer, finalSpeechConfig, finished);
            };

            // Keep handler references so stopTTS can remove them
            mSynthesisStartedEventHandler = synthesisStarted;
            mSynthesizingEventHandler = synthesizing;
            mSynthesisCompletedEventHandler = synthesisCompleted;
            mSynthesisCanceledEventHandler = synthesisCanceled;

            // Register event listeners
            synthesizer.SynthesisStarted.addEventListener(synthesisStarted);
            synthesizer.Synthesizing.addEventListener(synthesizing);
            synthesizer.SynthesisCompleted.addEventListener(synthesisCompleted);
            synthesizer.SynthesisCanceled.addEventListener(synthesisCanceled);

            // Start async speech synthesis
            synthesizer.SpeakTextAsync(text);

            // 不要在这里阻塞调用 get()，改为完全异步处理
            // 结果在事件回调中处理

        } catch (Exception e) {
            // Any SDK failure while building or starting synthesis ends here: resources are
            // closed, onPlayEnd is sent, the busy flag is cleared and the next queued request is
            // tried.
            LogUtil.error(TAG, "Error in playTTS: " + e.getMessage());

            // Clean up resources on error
            if (synthesizer != null) {
                try {
                    synthesizer.close();
                } catch (Exception ex) {
                    LogUtil.error(TAG, "Error closing synthesizer on error: " + ex.getMessage());
                }
                // The current fields are only reset when a synthesizer exists, since they are
                // assigned right after it is created.
                currentSynthesizer = null;
                currentSpeechConfig = null;
            }

            if (speechConfig != null) {
                try {
                    speechConfig.close();
                } catch (Exception ex) {
                    LogUtil.error(TAG, "Error closing speechConfig on error: " + ex.getMessage());
                }
            }

            notifyPlayEnd(tag);
            isTts = false;
            processNextTTS();
        }
    }

    private void nextRequest(String tag, SpeechSynthesizer finalSynthesizer, SpeechConfig finalSpeechConfig, AtomicBoolean finished) {
        // First caller wins; a second event for the same request returns without scheduling
        // another cleanup.
        if (!finished.compareAndSet(false, true)) {
            return; // Already finished
        }

        // Defer cleanup onto the TTS thread
        executeOnTtsThreadDelayed(() -> {
            // Skipped after stopTTS, which has already closed the resources and sent its own
            // onPlayEnd; the 100 ms delay means the next queued request starts no sooner than 100
            // ms after completion.
            if (currentSynthesizer != finalSynthesizer) return;
            try {
                finalSynthesizer.close();
            } catch (Exception ex) {
                LogUtil.error(TAG, "Error closing synthesizer: " + ex.getMessage());
            }
            currentSynthesizer = null;
            currentSpeechConfig = null;

            try {
                finalSpeechConfig.close();
            } catch (Exception ex) {
                LogUtil.error(TAG, "Error closing speechConfig: " + ex.getMessage());
            }

            notifyPlayEnd(tag);
            LogUtil.debug(TAG, "TTS end normal");
            // Cleared only after onPlayEnd, so listeners still see isTTSing true inside that
            // callback.
            isTts = false;
            processNextTTS();
        }, 100, TimeUnit.MILLISECONDS);
    }


    /**
     * Each listener call is wrapped so one throwing listener is logged and the rest still run; the
     * other notify methods follow the same pattern.
     */
    private void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            try {
                listener.onPlayStart(tag);
            } catch (Exception e) {
                LogUtil.error(TAG, "Error in onPlayStart callback: " + e.getMessage());
            }
        }
    }

    private void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            try {
                listener.onPlayEnd(tag);
            } catch (Exception e) {
                LogUtil.error(TAG, "Error in onPlayEnd callback: " + e.getMessage());
            }
        }
    }

    /**
     * Called once per audio chunk on an SDK thread.
     */
    private void notifyPlay(String tag, byte[] audioData) {
        for (TTSCallbackListener listener : listeners) {
            try {
                listener.onPlay(tag, audioData);
            } catch (Exception e) {
                LogUtil.error(TAG, "Error in onPlay callback: " + e.getMessage());
            }
        }
    }

    /**
     * After shutdown, submissions are rejected and only logged, so calls made after onClean do
     * nothing.
     */
    private void executeOnTtsThread(Runnable task) {
        try {
            singleThreadExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            LogUtil.debug(TAG, "TTS executor is shutting down");
        }
    }

    /**
     * Delayed variant used for cleanup; after shutdown the scheduled task is rejected and only
     * logged.
     */
    private void executeOnTtsThreadDelayed(Runnable task, long delay, TimeUnit unit) {
        try {
            singleThreadExecutor.schedule(task, delay, unit);
        } catch (RejectedExecutionException e) {
            LogUtil.debug(TAG, "TTS executor is shutting down");
        }
    }


}
