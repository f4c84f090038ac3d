/*
 * Plays text-to-speech through one online synthesis engine at a time and hands its raw audio
 * chunks to registered listeners. Requests from startTTS pass through a one-thread scheduled
 * executor into a FIFO queue. processNextTTS takes a request only while the isTts busy flag is
 * clear, and playTTS sets the flag and starts an engine whose callbacks clear it again and pull
 * the next request. Each playback sends listeners a start notice, then audio notices, then an end
 * notice. lastTTS holds the newest engine so that stopTTS can halt it and a late completion from
 * an older engine is ignored.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.iflytek.sparkchain.core.tts.OnlineTTS;
import com.iflytek.sparkchain.core.tts.TTS;
import com.iflytek.sparkchain.core.tts.TTSCallbacks;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.util.LogUtil;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TTSModelImpl implements TTSModel {

    private final String TAG = "TTSModelImpl";

    /**
     * A single thread runs queued starts, stops and the delayed end-of-playback step, so they
     * execute in the order they were submitted.
     */
    private final ScheduledExecutorService singleThreadExecutor = Executors.newScheduledThreadPool(1);
    private final Queue<TTSRequest> ttsQueue = new LinkedList<>();
    /**
     * Copy-on-write, so listeners can be added or removed while a notice loop is iterating.
     */
    private final Set<TTSCallbackListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * True from the moment playTTS starts an engine until its completion, its error or a stop;
     * volatile so isTTSing can read it from any thread without locking.
     */
    private volatile boolean isTts;
    private OnlineTTS lastTTS;

    @Override
    public void onClean() {
        stopTTS();
        // stopTTS only submits its work, and shutdown still runs tasks that were already
        // submitted, so the stop executes after this method returns.
        singleThreadExecutor.shutdown();
        ttsQueue.clear();
        listeners.clear();
    }

    @Override
    public synchronized void startTTS(TTSRequest ttsRequest) {
        if (ttsRequest == null) {
            return;
        }
        // Enqueuing on the executor keeps requests in call order and moves the engine start off
        // the caller's thread.
        singleThreadExecutor.execute(() -> {
            synchronized (TTSModelImpl.this) {
                ttsQueue.add(ttsRequest);
            }
            processNextTTS();
        });
    }

    @Override
    public void startTTSNoQueue(TTSRequest ttsRequest) {
        if (ttsRequest == null) {
            return;
        }
        String tag = ttsRequest.getTag();
        String text = ttsRequest.getText();
        String languageSpokesman = ttsRequest.getSpokenMan();
        int speed = ttsRequest.getSpeed();
        // Bypasses the queue but still goes through playTTS, so the request is dropped while
        // another playback is active and queued requests are left untouched.
        playTTS(tag, text, languageSpokesman, speed);
    }

    @Override
    public boolean isTTSing() {
        return isTts;
    }

    @Override
    public void stopTTS() {
        // After onClean the executor accepts no new tasks, so a later stop does nothing.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            return;
        }
        singleThreadExecutor.execute(() -> {
            if (lastTTS != null) {
                LogUtil.info(TAG, "stopTTS = " + lastTTS);
                lastTTS.stop();
            }
            // Clearing the flag and the queue discards every pending request; the end notice
            // carries the class tag rather than a request tag.
            isTts = false;
            ttsQueue.clear();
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

    private synchronized void processNextTTS() {
        // Runs after each enqueue and each completion; while a playback is busy the request stays
        // queued until that playback finishes and pulls it.
        if (isTts || ttsQueue.isEmpty()) {
            LogUtil.error(TAG, "is TTS");
            return;
        }

        // A request polled here and then rejected by playTTS for an empty text or speaker is not
        // put back.
        TTSRequest nextTTS = ttsQueue.poll();
        if (nextTTS != null) {
            String tag = nextTTS.getTag();
            String text = nextTTS.getText();
            String languageSpokesman = nextTTS.getSpokenMan();
            int speed = nextTTS.getSpeed();
            playTTS(tag, text, languageSpokesman, speed);
        }
    }

    private synchronized void playTTS(String tag, String text, String languageSpokesman, int speed) {
        if (isTts || TextUtils.isEmpty(text)) {
            LogUtil.error(TAG, "is TTS or text is null");
            return;
        }
        if (TextUtils.isEmpty(languageSpokesman)) {
            LogUtil.debug(TAG, "languageSpokesman is null");
            return;
        }
        LogUtil.debug(TAG, "playTTS text = " + text + " languageSpokesman = " + languageSpokesman);

        // Set before any engine call, so a concurrent processNextTTS or startTTSNoQueue sees the
        // engine as busy.
        isTts = true;

        OnlineTTS tts = new OnlineTTS(languageSpokesman);
        // Recorded so stopTTS can stop this engine and the delayed end step can tell whether a
        // newer engine has replaced it.
        lastTTS = tts;
        LogUtil.info(TAG, "TTS = " + tts);
        notifyPlayStart(tag);
        tts.registerCallbacks(new TTSCallbacks() {

            @Override
            public void onResult(TTS.TTSResult ttsResult, Object o) {
                // The user context passed to aRun comes back here, so this is the request tag.
                String tag = (String) o;
                byte[] data = ttsResult.getData();
                notifyPlay(tag, data);
                // Status 2 marks the last chunk; the end step runs one second later on the
                // executor, and only if this engine is still lastTTS.
                if (ttsResult.getStatus() == 2) {
                    if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
                        singleThreadExecutor.schedule(() -> {
                            tts.stop();
                            synchronized (TTSModelImpl.this) {
                                if (lastTTS != tts) {
                                    return;
                                }
                                notifyPlayEnd(tag);
                                LogUtil.debug(TAG, "TTS end normal");
                                isTts = false;
                                processNextTTS();
                            }
                        }, 1, TimeUnit.SECONDS);
                    }
                }
            }

            @Override
            public void onError(TTS.TTSError ttsError, Object o) {
                // Ends the playback and moves on to the next queued request, whatever the error
                // code.
                tts.stop();
                notifyPlayEnd(tag);
                LogUtil.debug(TAG, "TTS.TTSError error " + ttsError.getCode());
                isTts = false;
                processNextTTS();
            }
        });

        // Requests 16 kHz 16-bit linear PCM as raw frames, so listeners receive uncompressed
        // samples; pitch is fixed at 50 and speed comes from the request.
        tts.auf("audio/L16;rate=16000");
        tts.aue("raw");
        tts.pitch(50);
        tts.speed(speed);
        tts.bgs(0);
        LogUtil.debug(TAG, "tts.arun start");
        int ret = tts.aRun(text, tag);
        LogUtil.debug(TAG, "tts.arun ret:" + ret);
        // A non-zero return means synthesis did not start, and it is handled the same way as an
        // error callback.
        if (ret != 0) {
            tts.stop();
            notifyPlayEnd(tag);
            isTts = false;
            processNextTTS();
        }
    }

    private synchronized void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        // Notices run on whichever thread calls them: the caller's, the executor's or the engine
        // callback thread.
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayStart(tag);
        }
    }

    private synchronized void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayEnd(tag);
        }
    }

    private synchronized void notifyPlay(String tag, byte[] data) {
        for (TTSCallbackListener listener : listeners) {
            listener.onPlay(tag, data);
        }
    }
}
