/*
 * Runs one realtime multimodal conversation over a WebSocket. Public calls validate input, check
 * state under a single lock and send protocol payloads. A per-connection listener parses server
 * events, advances the state machine and forwards events to the caller. A generation counter,
 * bumped by connect, close and failure, makes stale socket callbacks and silence timers do
 * nothing. After the socket opens the model is CONFIGURING, a session-created event triggers a
 * session update, and the first session-updated event makes it READY. Image tool results go
 * through a staged continuation, and every listener callback passes through one serial queue.
 */
package com.selviro.ai.model.multimodalai.qwenomni;

import com.selviro.ai.api.ServerHost;
import com.selviro.ai.model.multimodalai.MultimodalConversationModel;
import com.selviro.ai.model.multimodalai.MultimodalEvent;
import com.selviro.ai.model.multimodalai.MultimodalSessionConfig;
import com.selviro.ai.model.multimodalai.MultimodalSilenceTimeout;
import com.selviro.ai.model.multimodalai.MultimodalToolResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/** Thread-safe Qwen-Omni-Realtime Java client with a serialized listener queue. */
public final class QwenOmniRealtimeModel implements MultimodalConversationModel {

    /**
     * Largest raw JPEG whose Base64 form fits in 256 KiB: Base64 turns each 3 bytes into 4
     * characters, so 262144 * 3 / 4 = 196608 bytes encode to exactly 262144 characters.
     */
    private static final int MAX_JPEG_BYTES = 256 * 1024 * 3 / 4;

    /**
     * Stages of an image tool continuation, in order: WAITING_MANUAL_SESSION (only when the
     * original VAD is not manual), WAITING_AUDIO, WAITING_COMMIT, then WAITING_ORIGINAL_SESSION
     * (again only for non-manual originals) before the continuation is cleared.
     */
    private enum ToolContinuationPhase {
        WAITING_MANUAL_SESSION,
        WAITING_AUDIO,
        WAITING_COMMIT,
        WAITING_ORIGINAL_SESSION
    }

    /**
     * Source of sockets for the package-private constructor; socketFactory adapts an OkHttpClient
     * to it, but any implementation is accepted.
     */
    interface SocketFactory {
        WebSocket newWebSocket(Request request, WebSocketListener listener);
    }

    /**
     * Holds image-bearing tool results from submitToolResults until the follow-up response is
     * requested, together with the config to restore afterwards; its mutable fields are only
     * changed under lock.
     */
    private static final class PendingToolContinuation {
        private final List<MultimodalToolResult> results;
        private final MultimodalSessionConfig originalConfig;
        /**
         * The original config with VAD forced to manual; set only when the original used another
         * VAD mode.
         */
        private MultimodalSessionConfig manualConfig;
        private ToolContinuationPhase phase;

        PendingToolContinuation(List<MultimodalToolResult> results,
                MultimodalSessionConfig originalConfig) {
            // The list is copied so later changes to the caller's list do not change what gets
            // flushed; the result objects themselves are shared.
            this.results = Collections.unmodifiableList(new ArrayList<>(results));
            this.originalConfig = originalConfig;
        }
    }

    /**
     * Guards every mutable field below; state is also volatile so getState can read it without
     * locking, though every write to it happens under this lock.
     */
    private final Object lock = new Object();
    private final QwenOmniRealtimeOptions options;
    private final MultimodalConversationModel.Listener listener;
    private final SerialExecutor callbackExecutor;
    private final SocketFactory socketFactory;
    private final QwenOmniRealtimeProtocol protocol = new QwenOmniRealtimeProtocol();
    /**
     * Started on each session-updated event for non-manual VAD; stopped on connect, close, failure
     * and remote close.
     */
    private final MultimodalSilenceTimeout silenceTimeout = new MultimodalSilenceTimeout();
    private WebSocket webSocket;
    private MultimodalSessionConfig sessionConfig;
    /**
     * Config sent by updateSession that awaits the server's session-updated event; it becomes
     * sessionConfig only then, and while set it blocks further updates and tool submissions.
     */
    private MultimodalSessionConfig pendingSessionConfig;
    private PendingToolContinuation pendingToolContinuation;
    /**
     * Count of audio chunks sent successfully since connect; compared with
     * explicitCommitAudioSequence to tell whether audio arrived after a commit.
     */
    private long audioAppendSequence;
    /**
     * Value of audioAppendSequence when this client last sent a commit, or -1 when no client
     * commit awaits acknowledgment.
     */
    private long explicitCommitAudioSequence = -1L;
    /**
     * Each SocketListener and silence callback captures this value when created and is ignored
     * once it changes.
     */
    private int connectionGeneration;
    private volatile MultimodalConversationModel.State state =
            MultimodalConversationModel.State.IDLE;
    /**
     * True once audio has been sent since the last commit or clear; appendJpegImage and
     * continuation flushes only proceed while it is true.
     */
    private boolean hasAudioInCurrentTurn;
    /**
     * Set once by close and never reset, so connect throws afterwards.
     */
    private boolean disposed;

    public QwenOmniRealtimeModel(QwenOmniRealtimeOptions options,
            MultimodalConversationModel.Listener listener) {
        // Uses a client with a 15 second connect timeout and 20 second pings, and runs listener
        // callbacks inline on whichever thread raises them, still one at a time through
        // SerialExecutor.
        this(options,
                new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .pingInterval(20, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build(),
                Runnable::run, listener);
    }

    /**
     * Same client settings as above, with callbacks handed to the given executor.
     */
    public QwenOmniRealtimeModel(QwenOmniRealtimeOptions options, Executor callbackExecutor,
            MultimodalConversationModel.Listener listener) {
        this(options,
                new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .pingInterval(20, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build(),
                callbackExecutor, listener);
    }

    public QwenOmniRealtimeModel(QwenOmniRealtimeOptions options, OkHttpClient client,
            Executor callbackExecutor, MultimodalConversationModel.Listener listener) {
        this(options, socketFactory(client), callbackExecutor, listener);
    }

    /**
     * All public constructors end here; every argument is required, and the callback executor is
     * wrapped so callbacks never overlap or reorder even on a multi-threaded executor.
     */
    QwenOmniRealtimeModel(QwenOmniRealtimeOptions options, SocketFactory socketFactory,
            Executor callbackExecutor, MultimodalConversationModel.Listener listener) {
        if (options == null) {
            throw new IllegalArgumentException("options must not be null");
        }
        if (socketFactory == null) {
            throw new IllegalArgumentException("socketFactory must not be null");
        }
        if (callbackExecutor == null) {
            throw new IllegalArgumentException("callbackExecutor must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        this.options = options;
        this.socketFactory = socketFactory;
        this.callbackExecutor = new SerialExecutor(callbackExecutor);
        this.listener = listener;
    }

    /**
     * Throws while connecting, configuring or ready, and after close; otherwise, for example after
     * a server close or a failure, it resets all turn and pending state and opens a new socket
     * outside the lock. Exceptions from key resolution, URL building or socket creation go to
     * failConnection with the new generation.
     */
    @Override
    public void connect(MultimodalSessionConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("sessionConfig must not be null");
        }
        final int generation;
        synchronized (lock) {
            if (disposed) {
                throw new IllegalStateException("Model is closed");
            }
            if (state == MultimodalConversationModel.State.CONNECTING
                    || state == MultimodalConversationModel.State.CONFIGURING
                    || state == MultimodalConversationModel.State.READY) {
                throw new IllegalStateException("Model is already connected");
            }
            this.sessionConfig = config;
            this.hasAudioInCurrentTurn = false;
            this.audioAppendSequence = 0L;
            this.explicitCommitAudioSequence = -1L;
            this.pendingToolContinuation = null;
            this.pendingSessionConfig = null;
            // The new generation makes listeners of any earlier socket ignore their callbacks.
            generation = ++connectionGeneration;
            state = MultimodalConversationModel.State.CONNECTING;
        }
        silenceTimeout.stop();
        dispatchState(MultimodalConversationModel.State.CONNECTING);
        try {
            String apiKey = options.resolveApiKey();
            Request request = new Request.Builder()
                    .url(ServerHost.of(options.webSocketUrl()))
                    .header("Authorization", "Bearer " + apiKey)
                    .build();
            // Creating the socket outside the lock lets close or a failure race with it, so the
            // check below cancels the candidate if either happened meanwhile.
            WebSocket candidate = socketFactory.newWebSocket(request, new SocketListener(generation));
            synchronized (lock) {
                if (disposed || generation != connectionGeneration
                        || state == MultimodalConversationModel.State.FAILED
                        || state == MultimodalConversationModel.State.CLOSED) {
                    candidate.cancel();
                } else {
                    // onOpen also stores the socket it is handed, so the socket is set whichever
                    // of the two runs first.
                    webSocket = candidate;
                }
            }
        } catch (Exception exception) {
            failConnection(generation, exception);
        }
    }

    /**
     * Returns true only when the update was sent; the config takes effect when the server
     * acknowledges it. Refused while another update or an image continuation is pending, since
     * each session-updated event is matched to only one pending change.
     */
    @Override
    public boolean updateSession(MultimodalSessionConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("sessionConfig must not be null");
        }
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY
                    || webSocket == null
                    || pendingToolContinuation != null
                    || pendingSessionConfig != null) {
                return false;
            }
            String payload = protocol.sessionUpdate(config, options.getTranscriptionModel());
            if (!webSocket.send(payload)) {
                return false;
            }
            pendingSessionConfig = config;
            return true;
        }
    }

    /**
     * Throws on a bad range before locking and returns false when not READY or the send fails. A
     * sent chunk may complete a continuation waiting for audio: its results, images and commit go
     * out right after it, and the images are reported once the lock is released.
     */
    @Override
    public boolean appendAudio(byte[] pcm16, int offset, int length) {
        validateAudio(pcm16, offset, length);
        final List<byte[]> flushedImages;
        final boolean flushFailed;
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY || webSocket == null
                    || !webSocket.send(protocol.appendAudio(pcm16, offset, length))) {
                return false;
            }
            hasAudioInCurrentTurn = true;
            ++audioAppendSequence;
            if (canFlushToolContinuationLocked()) {
                flushedImages = flushToolContinuationLocked();
                flushFailed = flushedImages == null;
                if (flushFailed) {
                    // A partly sent continuation cannot be resumed, so it is dropped and a failure
                    // is dispatched.
                    pendingToolContinuation = null;
                }
            } else {
                flushedImages = Collections.emptyList();
                flushFailed = false;
            }
        }
        if (flushFailed) {
            dispatchFailure(new IllegalStateException(
                    "Unable to submit Qwen image tool continuation"));
            return false;
        }
        dispatchAppendedImages(flushedImages);
        return true;
    }

    /**
     * Accepted only after audio in the current turn and while no continuation is pending. The copy
     * is what gets sent and reported, so later edits to the caller's array affect neither.
     */
    @Override
    public boolean appendJpegImage(byte[] jpeg) {
        validateJpeg(jpeg);
        final byte[] copy = Arrays.copyOf(jpeg, jpeg.length);
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY
                    || !hasAudioInCurrentTurn
                    || pendingToolContinuation != null || webSocket == null
                    || !webSocket.send(protocol.appendImage(copy))) {
                return false;
            }
        }
        dispatchAppendedImage(copy);
        return true;
    }

    /**
     * Manual-VAD sessions only. Records the audio sequence at commit time so that, when the commit
     * is acknowledged, audio appended in between still counts toward the next turn.
     */
    @Override
    public boolean commitInput() {
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY || sessionConfig == null
                    || sessionConfig.getVadConfig().getMode() != MultimodalSessionConfig.VadMode.MANUAL
                    || pendingToolContinuation != null
                    || webSocket == null || !webSocket.send(protocol.commitInput())) {
                return false;
            }
            hasAudioInCurrentTurn = false;
            explicitCommitAudioSequence = audioAppendSequence;
            return true;
        }
    }

    /**
     * Blocked during a continuation because the continuation requests its own response at the end.
     */
    @Override
    public boolean requestResponse() {
        synchronized (lock) {
            return state == MultimodalConversationModel.State.READY
                    && pendingToolContinuation == null
                    && webSocket != null
                    && webSocket.send(protocol.createResponse());
        }
    }

    /**
     * Cancels the current response and drops all pending input state. If a continuation was under
     * way the session may be in manual VAD, so the original config is sent again and adopted at
     * once rather than on acknowledgment.
     */
    @Override
    public boolean cancelResponse() {
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY || webSocket == null
                    || !webSocket.send(protocol.cancelResponse())) {
                return false;
            }
            PendingToolContinuation interruptedContinuation = pendingToolContinuation;
            pendingToolContinuation = null;
            pendingSessionConfig = null;
            hasAudioInCurrentTurn = false;
            explicitCommitAudioSequence = -1L;
            if (interruptedContinuation != null) {
                if (!webSocket.send(protocol.sessionUpdate(
                        interruptedContinuation.originalConfig,
                        options.getTranscriptionModel()))) {
                    return false;
                }
                sessionConfig = interruptedContinuation.originalConfig;
            }
            silenceTimeout.onInputCleared();
        }
        return true;
    }

    /**
     * Also abandons any pending session update or continuation; the server's input-cleared event
     * resets the turn flags again when it arrives.
     */
    @Override
    public boolean clearInput() {
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY || webSocket == null
                    || !webSocket.send(protocol.clearInput())) {
                return false;
            }
            hasAudioInCurrentTurn = false;
            explicitCommitAudioSequence = -1L;
            pendingToolContinuation = null;
            pendingSessionConfig = null;
            silenceTimeout.onInputCleared();
            return true;
        }
    }

    /**
     * Validates every result before touching state: non-empty, no nulls, unique call ids, valid
     * JPEGs. Results without images are sent directly with a response request; any image starts a
     * continuation instead, which with non-manual VAD first waits for the server to accept a
     * switch to manual VAD.
     */
    @Override
    public boolean submitToolResults(List<MultimodalToolResult> results) {
        if (results == null || results.isEmpty()) {
            throw new IllegalArgumentException("results must not be empty");
        }
        Set<String> callIds = new HashSet<>();
        boolean hasImageResult = false;
        for (MultimodalToolResult result : results) {
            if (result == null) {
                throw new IllegalArgumentException("results must not contain null");
            }
            // HashSet.add returns false for a repeat, so two results sharing a call id are
            // rejected.
            if (!callIds.add(result.getCallId())) {
                throw new IllegalArgumentException("Duplicate callId: " + result.getCallId());
            }
            if (result.hasJpegImage()) {
                validateJpeg(result.getJpegImage());
                hasImageResult = true;
            }
        }
        final List<byte[]> flushedImages;
        synchronized (lock) {
            if (state != MultimodalConversationModel.State.READY || webSocket == null
                    || pendingToolContinuation != null || pendingSessionConfig != null) {
                return false;
            }
            // Without images, each result is sent and then a response is requested; the first
            // failed send ends the call with false.
            if (!hasImageResult) {
                silenceTimeout.onToolResultsSubmitted();
                for (MultimodalToolResult result : results) {
                    if (!webSocket.send(protocol.functionResult(result))) {
                        return false;
                    }
                }
                return webSocket.send(protocol.createResponse());
            }
            if (sessionConfig == null) {
                return false;
            }
            PendingToolContinuation continuation = new PendingToolContinuation(results, sessionConfig);
            pendingToolContinuation = continuation;
            // Already manual: the continuation waits for audio in this turn and flushes
            // immediately if some was sent before this call.
            if (sessionConfig.getVadConfig().getMode() == MultimodalSessionConfig.VadMode.MANUAL) {
                continuation.phase = ToolContinuationPhase.WAITING_AUDIO;
                if (canFlushToolContinuationLocked()) {
                    flushedImages = flushToolContinuationLocked();
                    if (flushedImages == null) {
                        pendingToolContinuation = null;
                        return false;
                    }
                } else {
                    flushedImages = Collections.emptyList();
                }
            } else {
                // Other VAD modes: ask the server for manual VAD; sessionConfig keeps the original
                // until handleMessage sees the acknowledgment.
                continuation.manualConfig = sessionConfig.withVad(MultimodalSessionConfig.VadConfig.manual());
                continuation.phase = ToolContinuationPhase.WAITING_MANUAL_SESSION;
                if (!webSocket.send(protocol.sessionUpdate(
                        continuation.manualConfig,
                        options.getTranscriptionModel()))) {
                    pendingToolContinuation = null;
                    return false;
                }
                flushedImages = Collections.emptyList();
            }
        }
        dispatchAppendedImages(flushedImages);
        return true;
    }

    @Override
    public MultimodalConversationModel.State getState() {
        return state;
    }

    /**
     * Runs once and is final. Bumping the generation makes late socket callbacks, including
     * onClosed, and silence timers do nothing, so this method dispatches CLOSING and CLOSED
     * itself; nothing is dispatched if the state was already CLOSED.
     */
    @Override
    public void close() {
        final boolean notifyClosing;
        final WebSocket activeSocket;
        synchronized (lock) {
            if (disposed) {
                return;
            }
            disposed = true;
            notifyClosing = state != MultimodalConversationModel.State.CLOSED;
            if (notifyClosing) {
                state = MultimodalConversationModel.State.CLOSING;
            }
            ++connectionGeneration;
            activeSocket = webSocket;
            webSocket = null;
            hasAudioInCurrentTurn = false;
            explicitCommitAudioSequence = -1L;
            pendingToolContinuation = null;
            pendingSessionConfig = null;
        }
        if (notifyClosing) {
            dispatchState(MultimodalConversationModel.State.CLOSING);
        }
        silenceTimeout.stop();
        if (activeSocket != null) {
            // 1000 is the WebSocket status code for a normal closure.
            activeSocket.close(1000, "client closed");
        }
        synchronized (lock) {
            state = MultimodalConversationModel.State.CLOSED;
        }
        if (notifyClosing) {
            dispatchState(MultimodalConversationModel.State.CLOSED);
        }
    }

    /**
     * Bound to the generation of the connect call that created it; each callback is dropped once
     * that generation is no longer current.
     */
    private final class SocketListener extends WebSocketListener {
        private final int generation;

        SocketListener(int generation) {
            this.generation = generation;
        }

        @Override
        public void onOpen(WebSocket connectedSocket, Response response) {
            synchronized (lock) {
                if (disposed || generation != connectionGeneration) {
                    // A socket that opens after close or a newer connect is cancelled instead of
                    // adopted.
                    connectedSocket.cancel();
                    return;
                }
                webSocket = connectedSocket;
            }
            // CONFIGURING lasts until the server confirms the session; handleMessage sets READY.
            transition(generation, MultimodalConversationModel.State.CONFIGURING);
        }

        @Override
        public void onMessage(WebSocket ignored, String text) {
            handleMessage(generation, text);
        }

        @Override
        public void onMessage(WebSocket ignored, ByteString bytes) {
            // Binary frames are decoded as UTF-8 and parsed like text frames.
            handleMessage(generation, bytes.utf8());
        }

        @Override
        public void onFailure(WebSocket ignored, Throwable throwable, Response response) {
            failConnection(generation, throwable);
        }

        /**
         * A close of the current socket not started by close(); the model stays usable, so connect
         * may be called again.
         */
        @Override
        public void onClosed(WebSocket ignored, int code, String reason) {
            synchronized (lock) {
                if (disposed || generation != connectionGeneration) {
                    return;
                }
                webSocket = null;
                state = MultimodalConversationModel.State.CLOSED;
                pendingToolContinuation = null;
                pendingSessionConfig = null;
                explicitCommitAudioSequence = -1L;
            }
            silenceTimeout.stop();
            dispatchState(MultimodalConversationModel.State.CLOSED);
        }
    }

    private boolean isCurrent(int generation) {
        synchronized (lock) {
            return !disposed && generation == connectionGeneration;
        }
    }

    /**
     * Does nothing for stale generations or an unchanged state, so each state change is dispatched
     * once.
     */
    private void transition(int generation, MultimodalConversationModel.State next) {
        synchronized (lock) {
            if (disposed || generation != connectionGeneration || state == next) {
                return;
            }
            state = next;
        }
        dispatchState(next);
    }

    /**
     * Moves to FAILED, bumps the generation so this socket's later callbacks are ignored, cancels
     * the socket, then dispatches the state before the cause. Calls from a stale generation do
     * nothing, so only the first failure of a connection is reported.
     */
    private void failConnection(int generation, Throwable throwable) {
        final WebSocket activeSocket;
        synchronized (lock) {
            if (disposed || generation != connectionGeneration) {
                return;
            }
            state = MultimodalConversationModel.State.FAILED;
            ++connectionGeneration;
            activeSocket = webSocket;
            webSocket = null;
            pendingToolContinuation = null;
            pendingSessionConfig = null;
            explicitCommitAudioSequence = -1L;
        }
        if (activeSocket != null) {
            activeSocket.cancel();
        }
        silenceTimeout.stop();
        dispatchState(MultimodalConversationModel.State.FAILED);
        dispatchFailure(throwable);
    }

    /**
     * Parses one server event, updates state under the lock by event kind, informs the silence
     * timer, then dispatches in a fixed order: READY, locally appended images, then the event. A
     * parse error is reported but keeps the connection; a failure while advancing a continuation
     * fails the connection and the event is not forwarded.
     */
    private void handleMessage(int generation, String text) {
        if (!isCurrent(generation)) {
            return;
        }
        final MultimodalEvent event;
        try {
            event = protocol.parseEvent(text);
        } catch (RuntimeException exception) {
            dispatchFailure(exception);
            return;
        }
        final boolean becameReady;
        final Throwable handlingFailure;
        final List<byte[]> flushedImages;
        if (event.getKind() == MultimodalEvent.Kind.SESSION_CREATED) {
            final MultimodalSessionConfig config;
            final WebSocket activeSocket;
            synchronized (lock) {
                config = sessionConfig;
                activeSocket = webSocket;
            }
            // The session update is sent outside the lock; a missing socket or config, or a failed
            // send, fails the whole connection.
            if (activeSocket == null || config == null
                    || !activeSocket.send(protocol.sessionUpdate(
                            config, options.getTranscriptionModel()))) {
                failConnection(generation, new IllegalStateException(
                        "Unable to configure Qwen realtime session"));
                return;
            }
            becameReady = false;
            flushedImages = Collections.emptyList();
            handlingFailure = null;
        } else if (event.getKind() == MultimodalEvent.Kind.SESSION_UPDATED) {
            synchronized (lock) {
                if (disposed || generation != connectionGeneration) {
                    return;
                }
                // Only the first acknowledgment after configuring reports READY; later ones from
                // updateSession or a continuation dispatch no state.
                becameReady = state != MultimodalConversationModel.State.READY;
                state = MultimodalConversationModel.State.READY;
                PendingToolContinuation continuation = pendingToolContinuation;
                // Acknowledgment of the switch to manual VAD: adopt that config, then flush at
                // once if audio already arrived in this turn.
                if (continuation != null
                        && continuation.phase == ToolContinuationPhase.WAITING_MANUAL_SESSION) {
                    sessionConfig = continuation.manualConfig;
                    continuation.phase = ToolContinuationPhase.WAITING_AUDIO;
                    if (canFlushToolContinuationLocked()) {
                        flushedImages = flushToolContinuationLocked();
                        if (flushedImages == null) {
                            pendingToolContinuation = null;
                            handlingFailure = new IllegalStateException(
                                    "Unable to submit Qwen image tool continuation");
                        } else {
                            handlingFailure = null;
                        }
                    } else {
                        flushedImages = Collections.emptyList();
                        handlingFailure = null;
                    }
                } else if (continuation != null
                        && continuation.phase == ToolContinuationPhase.WAITING_ORIGINAL_SESSION) {
                    sessionConfig = continuation.originalConfig;
                    flushedImages = Collections.emptyList();
                    WebSocket activeSocket = webSocket;
                    if (activeSocket == null || !activeSocket.send(protocol.createResponse())) {
                        handlingFailure = new IllegalStateException(
                                "Unable to request Qwen image follow-up response");
                    } else {
                        handlingFailure = null;
                    }
                    pendingToolContinuation = null;
                } else {
                    flushedImages = Collections.emptyList();
                    handlingFailure = null;
                    // A plain updateSession acknowledgment, applied only when no continuation
                    // exists, matching the guards in updateSession and submitToolResults.
                    if (continuation == null && pendingSessionConfig != null) {
                        sessionConfig = pendingSessionConfig;
                        pendingSessionConfig = null;
                    }
                }
            }
        } else if (event.getKind() == MultimodalEvent.Kind.INPUT_COMMITTED) {
            becameReady = false;
            synchronized (lock) {
                // Example: a commit sent at sequence 5 followed by two more appends gives 7 > 5,
                // so the turn keeps its audio; with no client commit pending, as with server VAD,
                // the turn is emptied.
                if (explicitCommitAudioSequence >= 0L) {
                    hasAudioInCurrentTurn = audioAppendSequence > explicitCommitAudioSequence;
                    explicitCommitAudioSequence = -1L;
                } else {
                    hasAudioInCurrentTurn = false;
                }
                PendingToolContinuation continuation = pendingToolContinuation;
                // The commit that carried the continuation's images has been accepted.
                if (continuation != null
                        && continuation.phase == ToolContinuationPhase.WAITING_COMMIT) {
                    // If the original config was manual nothing needs restoring and the response
                    // is requested now; otherwise the original VAD is restored first and the
                    // response waits for its acknowledgment.
                    if (continuation.originalConfig.getVadConfig().getMode()
                            == MultimodalSessionConfig.VadMode.MANUAL) {
                        flushedImages = Collections.emptyList();
                        WebSocket activeSocket = webSocket;
                        if (activeSocket == null || !activeSocket.send(protocol.createResponse())) {
                            handlingFailure = new IllegalStateException(
                                    "Unable to request Qwen image follow-up response");
                        } else {
                            handlingFailure = null;
                        }
                        pendingToolContinuation = null;
                    } else {
                        continuation.phase = ToolContinuationPhase.WAITING_ORIGINAL_SESSION;
                        flushedImages = Collections.emptyList();
                        WebSocket activeSocket = webSocket;
                        if (activeSocket == null || !activeSocket.send(protocol.sessionUpdate(
                                continuation.originalConfig, options.getTranscriptionModel()))) {
                            handlingFailure = new IllegalStateException(
                                    "Unable to restore Qwen VAD after image input");
                            pendingToolContinuation = null;
                        } else {
                            handlingFailure = null;
                        }
                    }
                } else {
                    handlingFailure = null;
                    flushedImages = Collections.emptyList();
                }
            }
        } else {
            if (event.getKind() == MultimodalEvent.Kind.INPUT_CLEARED) {
                synchronized (lock) {
                    hasAudioInCurrentTurn = false;
                    explicitCommitAudioSequence = -1L;
                }
            }
            becameReady = false;
            handlingFailure = null;
            flushedImages = Collections.emptyList();
        }
        // Read after the state update so the silence timer uses the config just adopted, including
        // a temporary manual one.
        MultimodalSessionConfig configAfterEvent = null;
        if (event.getKind() == MultimodalEvent.Kind.SESSION_UPDATED) {
            synchronized (lock) {
                configAfterEvent = sessionConfig;
            }
        }
        // Output, tool-argument progress and speech boundaries are each reported to the silence
        // timer before any dispatch.
        if (event.getKind() == MultimodalEvent.Kind.RESPONSE_CREATED) {
            silenceTimeout.onResponseStarted();
        } else if (event.getKind() == MultimodalEvent.Kind.INPUT_SPEECH_STARTED) {
            silenceTimeout.onVadStarted();
        } else if (event.getKind() == MultimodalEvent.Kind.INPUT_SPEECH_STOPPED) {
            silenceTimeout.onVadStopped();
        } else if (event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DELTA
                || event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DONE
                || event.getKind() == MultimodalEvent.Kind.OUTPUT_AUDIO_DELTA) {
            silenceTimeout.onResponseStarted();
        } else if (event.getKind() == MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DELTA) {
            silenceTimeout.onResponseStarted();
        } else if (event.getKind() == MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DONE) {
            silenceTimeout.onResponseStarted();
            silenceTimeout.onToolStarted();
        } else if (event.getKind() == MultimodalEvent.Kind.OUTPUT_AUDIO_DONE
                || event.getKind() == MultimodalEvent.Kind.RESPONSE_DONE) {
            silenceTimeout.onResponseFinished();
        } else if (event.getKind() == MultimodalEvent.Kind.INPUT_CLEARED) {
            silenceTimeout.onInputCleared();
        }
        if (event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DONE && isTextOnlySession()) {
            // In text-only sessions, finished text also counts as a finished response.
            silenceTimeout.onResponseFinished();
        }
        if (becameReady) {
            dispatchState(MultimodalConversationModel.State.READY);
        }
        // Manual VAD stops the silence timer; otherwise it restarts with the config's timeout, and
        // on expiry closes the model only if this generation is still READY.
        if (configAfterEvent != null) {
            if (configAfterEvent.getVadConfig().getMode()
                    == MultimodalSessionConfig.VadMode.MANUAL) {
                silenceTimeout.stop();
            } else {
                silenceTimeout.start(configAfterEvent.getSilenceDisconnectTimeoutMs(),
                        () -> disconnectForSilence(generation));
            }
        }
        dispatchAppendedImages(flushedImages);
        // Images already sent are reported before the connection is failed.
        if (handlingFailure != null) {
            failConnection(generation, handlingFailure);
            return;
        }
        dispatchEvent(event);
    }

    /**
     * True when a continuation waits for audio, audio was sent in this turn and a socket exists;
     * the caller must hold lock.
     */
    private boolean canFlushToolContinuationLocked() {
        PendingToolContinuation continuation = pendingToolContinuation;
        return continuation != null
                && continuation.phase == ToolContinuationPhase.WAITING_AUDIO
                && hasAudioInCurrentTurn
                && webSocket != null;
    }

    /**
     * Sends every function result, then every image, then one commit; returns the images sent, or
     * null on a missing socket or the first failed send. On success the phase becomes
     * WAITING_COMMIT. The caller must hold lock.
     */
    private List<byte[]> flushToolContinuationLocked() {
        PendingToolContinuation continuation = pendingToolContinuation;
        if (continuation == null || webSocket == null) {
            return null;
        }
        silenceTimeout.onToolResultsSubmitted();
        for (MultimodalToolResult result : continuation.results) {
            if (!webSocket.send(protocol.functionResult(result))) {
                return null;
            }
        }
        List<byte[]> flushedImages = new ArrayList<>();
        for (MultimodalToolResult result : continuation.results) {
            byte[] image = result.getJpegImage();
            if (image != null) {
                if (!webSocket.send(protocol.appendImage(image))) {
                    return null;
                }
                flushedImages.add(image);
            }
        }
        if (!webSocket.send(protocol.commitInput())) {
            return null;
        }
        // Marks this commit as sent by the client so INPUT_COMMITTED keeps the turn's audio only
        // if more arrives before the acknowledgment.
        explicitCommitAudioSequence = audioAppendSequence;
        hasAudioInCurrentTurn = false;
        continuation.phase = ToolContinuationPhase.WAITING_COMMIT;
        return flushedImages;
    }

    private void dispatchAppendedImages(List<byte[]> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        for (byte[] image : images) {
            dispatchAppendedImage(image);
        }
    }

    /**
     * Images are reported to the listener as locally built INPUT_IMAGE_APPENDED events, not as
     * server events.
     */
    private void dispatchAppendedImage(byte[] image) {
        dispatchEvent(new MultimodalEvent.Builder(
                MultimodalEvent.Kind.INPUT_IMAGE_APPENDED,
                "input_image_buffer.appended.local",
                null)
                .image(image)
                .build());
    }

    private void dispatchState(MultimodalConversationModel.State nextState) {
        callbackExecutor.execute(() -> listener.onStateChanged(nextState));
    }

    private void dispatchEvent(MultimodalEvent event) {
        callbackExecutor.execute(() -> listener.onEvent(event));
    }

    private void dispatchFailure(Throwable throwable) {
        callbackExecutor.execute(() -> listener.onFailure(throwable));
    }

    /**
     * Called by the silence timer; once the checks pass it calls close, which disposes the model
     * for good.
     */
    private void disconnectForSilence(int expectedGeneration) {
        synchronized (lock) {
            if (disposed || expectedGeneration != connectionGeneration
                    || state != MultimodalConversationModel.State.READY) {
                return;
            }
        }
        close();
    }

    /**
     * Decides whether OUTPUT_TEXT_DONE also ends the response for the silence timer.
     */
    private boolean isTextOnlySession() {
        synchronized (lock) {
            return sessionConfig != null
                    && sessionConfig.getOutputMode() == MultimodalSessionConfig.OutputMode.TEXT_ONLY;
        }
    }

    /**
     * Comparing offset with pcm16.length - length avoids the overflow offset + length could hit;
     * for a 12-byte array, offset 5 and length 10 give 5 > 2 and are rejected. Odd lengths fail
     * because each 16-bit sample takes two bytes.
     */
    private static void validateAudio(byte[] pcm16, int offset, int length) {
        if (pcm16 == null) {
            throw new IllegalArgumentException("pcm must not be null");
        }
        if (offset < 0 || length <= 0 || offset > pcm16.length - length) {
            throw new IllegalArgumentException("Invalid PCM range");
        }
        if ((length & 1) != 0) {
            throw new IllegalArgumentException("16-bit PCM length must be even");
        }
    }

    /**
     * Requires at least 4 bytes, the MAX_JPEG_BYTES bound, and the JPEG start-of-image marker 0xFF
     * 0xD8 first; masking with 0xFF maps signed bytes to 0..255 before comparing.
     */
    private static void validateJpeg(byte[] jpeg) {
        if (jpeg == null || jpeg.length < 4) {
            throw new IllegalArgumentException("jpeg must not be empty");
        }
        if (jpeg.length > MAX_JPEG_BYTES) {
            throw new IllegalArgumentException("JPEG exceeds the Qwen 256 KiB Base64 limit");
        }
        if ((jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new IllegalArgumentException("Only JPEG images are supported");
        }
    }

    /**
     * Adapts an OkHttpClient to SocketFactory, rejecting null so failures surface at construction
     * rather than at connect.
     */
    private static SocketFactory socketFactory(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("client must not be null");
        }
        return (request, listener) -> client.newWebSocket(request, listener);
    }

    /**
     * Runs tasks one at a time in submission order on the delegate; active is non-null while a
     * task is in flight, and each task schedules the next when it ends. With a direct delegate,
     * dispatches made inside a callback are queued and run after it returns, not nested inside it.
     */
    private static final class SerialExecutor implements Executor {
        private final Executor delegate;
        private final Queue<Runnable> tasks = new ArrayDeque<>();
        private Runnable active;

        SerialExecutor(Executor delegate) {
            this.delegate = delegate;
        }

        @Override
        public synchronized void execute(Runnable command) {
            tasks.offer(() -> {
                // RuntimeExceptions from the listener are swallowed so one failing callback cannot
                // stall the queue; the finally block advances the queue for any other throwable
                // too.
                try {
                    command.run();
                } catch (RuntimeException ignored) {
                    // User callbacks are isolated from the serial dispatcher.
                } finally {
                    scheduleNext();
                }
            });
            // Starts the chain only when idle; otherwise the running task's finally block picks
            // this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                delegate.execute(active);
            }
        }
    }
}
