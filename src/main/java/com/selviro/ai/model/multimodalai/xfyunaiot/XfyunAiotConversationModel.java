/*
 * Runs one realtime voice, image and tool-calling conversation over a WebSocket, translating
 * between the shared multimodal model interface and an AIoT task protocol. connect opens the
 * socket, onOpen sends the start-task frame, and the first parsed SESSION_UPDATED event moves the
 * model to READY, after which audio, images, commits and tool results are sent as frames. Incoming
 * text frames become events through the protocol helper, binary frames become audio events, and
 * locally generated response ids tie each turn's events together. One lock guards the state, the
 * socket and the turn flags, a generation counter makes callbacks from replaced sockets no-ops,
 * and every listener callback passes through a serial executor in dispatch order.
 */
package com.selviro.ai.model.multimodalai.xfyunaiot;

import com.selviro.ai.api.ServerHost;
import com.selviro.ai.model.multimodalai.MultimodalConversationModel;
import com.selviro.ai.model.multimodalai.MultimodalEvent;
import com.selviro.ai.model.multimodalai.MultimodalSessionConfig;
import com.selviro.ai.model.multimodalai.MultimodalSilenceTimeout;
import com.selviro.ai.model.multimodalai.MultimodalToolResult;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 讯飞 AIoT 多模态会话模型。
 *
 * <p>公共方法只表达跨供应商的领域语义；讯飞协议字段、帧结构和事件格式都由{@link XfyunAiotProtocol}内部转换。
 */
public final class XfyunAiotConversationModel implements MultimodalConversationModel {

    private static final String TAG = "XfyunAiotConversationModel";
    /**
     * Upper bound of 7 * 1024 * 1024 = 7,340,032 bytes, enforced by validateJpeg for both appended
     * images and images inside tool results.
     */
    private static final int MAX_JPEG_BYTES = 7 * 1024 * 1024;

    /**
     * Seam for socket creation: the public constructors adapt an OkHttpClient to it, while the
     * package-private constructor accepts any implementation.
     */
    interface SocketFactory {
        WebSocket newWebSocket(Request request, WebSocketListener listener);
    }

    // Protect lifecycle, WebSocket identity, turn flags and response correlation as one state machine.
    private final Object lock = new Object();
    private final XfyunAiotOptions options;
    private final SocketFactory socketFactory;
    /**
     * Wraps the caller's executor so state, event and failure callbacks never overlap and arrive
     * in the order they were dispatched.
     */
    private final SerialExecutor callbackExecutor;
    private final Listener listener;
    /**
     * Builds every outgoing frame and parses every incoming text frame; this class never touches
     * protocol fields directly.
     */
    private final XfyunAiotProtocol protocol = new XfyunAiotProtocol();
    /**
     * Fed by event kinds in handleTextMessage and started on the first session update in
     * non-manual VAD mode; when it fires, the model is closed.
     */
    private final MultimodalSilenceTimeout silenceTimeout = new MultimodalSilenceTimeout();

    /**
     * Volatile so getState can read it without the lock; every write happens while holding the
     * lock.
     */
    private volatile State state = State.IDLE;
    private MultimodalSessionConfig sessionConfig;
    private WebSocket webSocket;
    /**
     * Created anew on each connect and included in every outgoing frame, including the end-task
     * frame sent by close.
     */
    private String taskId;
    /**
     * Incremented by connect, close and failConnection; each SocketListener keeps the value from
     * its connect, and callbacks compare it. For example, connect makes it 1, a failure bumps it
     * to 2, and a late message from listener 1 is then dropped.
     */
    private int connectionGeneration;
    private boolean disposed;
    /**
     * Set by appendAudio; an image or a manual commit is only accepted once audio has been sent in
     * the current turn.
     */
    private boolean hasAudioInCurrentTurn;
    /**
     * Limits each turn to one image; cleared by a commit, by speech-stopped events and by
     * resetTurnLocked.
     */
    private boolean imageSentInCurrentTurn;
    /**
     * In MANUAL VAD mode requestResponse only succeeds while this is true; new audio or a
     * speech-start event clears it.
     */
    private boolean inputCommitted;
    /**
     * Gate for binary frames: raised by RESPONSE_CREATED, lowered by OUTPUT_AUDIO_DONE, cancel,
     * clear, close, failure and remote close.
     */
    private boolean receivingAudio;
    /**
     * Locally generated id for the current response; passed to the parser as the known id and
     * stamped on text and audio events.
     */
    private String responseId;
    /**
     * True once an id has been assigned for the current response, so later events of the same
     * response reuse it instead of creating a new one.
     */
    private boolean responseStarted;

    /**
     * 使用默认 OkHttp 配置创建模型，回调在调用线程上按顺序投递。
     */
    public XfyunAiotConversationModel(XfyunAiotOptions options, Listener listener) {
        // Runnable::run makes each callback run inline on whichever thread dispatches it, the
        // connect caller or the socket's thread, still one at a time.
        this(options, defaultClient(), Runnable::run, listener);
    }

    /**
     * 创建模型并指定串行回调执行器。回调执行器不得为 null。
     */
    public XfyunAiotConversationModel(XfyunAiotOptions options, Executor callbackExecutor,
                                      Listener listener) {
        this(options, defaultClient(), callbackExecutor, listener);
    }

    /**
     * 创建模型；{@link #close()} 会关闭 WebSocket，但不关闭调用方提供的 OkHttpClient。
     */
    public XfyunAiotConversationModel(XfyunAiotOptions options, OkHttpClient client,
                                      Executor callbackExecutor, Listener listener) {
        this(options, socketFactory(client), callbackExecutor, listener);
    }

    XfyunAiotConversationModel(XfyunAiotOptions options, SocketFactory socketFactory,
                               Executor callbackExecutor, Listener listener) {
        // All four arguments are checked here, so the public constructors inherit the same null
        // rules.
        if (options == null) throw new IllegalArgumentException("options must not be null");
        if (socketFactory == null) throw new IllegalArgumentException("socketFactory must not be null");
        if (callbackExecutor == null) throw new IllegalArgumentException("callbackExecutor must not be null");
        if (listener == null) throw new IllegalArgumentException("listener must not be null");
        this.options = options;
        this.socketFactory = socketFactory;
        this.callbackExecutor = new SerialExecutor(callbackExecutor);
        this.listener = listener;
    }

    @Override
    public void connect(MultimodalSessionConfig sessionConfig) {
        if (sessionConfig == null) throw new IllegalArgumentException("sessionConfig must not be null");
        final int generation;
        synchronized (lock) {
            if (disposed) throw new IllegalStateException("Model is closed");
            // Reconnecting is allowed from any other state, such as FAILED or after a server-side
            // close, but never after close() because disposed stays true.
            if (state == State.CONNECTING || state == State.CONFIGURING || state == State.READY) {
                throw new IllegalStateException("Model is already connected");
            }
            this.sessionConfig = sessionConfig;
            taskId = options.createTaskId();
            // A new connection starts without audio, image, commit or response id left over from
            // the previous one.
            resetTurnLocked();
            generation = ++connectionGeneration;
            state = State.CONNECTING;
        }

        // Stops a timer left from an earlier connection before the new socket exists.
        silenceTimeout.stop();
        dispatchState(State.CONNECTING);
        try {
            final Request request = new Request.Builder().url(ServerHost.of(options.webSocketUrl())).build();
            // Socket creation or the request build may throw; the catch below turns that into a
            // FAILED state and an onFailure callback.
            final WebSocket socket = socketFactory.newWebSocket(request, new SocketListener(generation));
            synchronized (lock) {
                // close or an early onFailure may have run while the lock was released; in that
                // case the new socket is no longer wanted and is cancelled.
                if (disposed || generation != connectionGeneration
                        || state == State.FAILED || state == State.CLOSED) {
                    socket.cancel();
                    return;
                }
                // onOpen also assigns the same socket, so whichever runs first leaves the same
                // value.
                webSocket = socket;
            }
        } catch (Exception exception) {
            failConnection(generation, exception);
        }
    }

    @Override
    public boolean updateSession(MultimodalSessionConfig sessionConfig) {
        if (sessionConfig == null) throw new IllegalArgumentException("sessionConfig must not be null");
        synchronized (lock) {
            // Returns false after the null check without changing the session config or sending
            // anything.
            return false;
        }
    }

    @Override
    public boolean appendAudio(byte[] pcm, int offset, int length) {
        validateAudio(pcm, offset, length);
        // The copy is taken before locking so the caller may reuse its buffer as soon as the call
        // returns.
        final byte[] copy = Arrays.copyOfRange(pcm, offset, offset + length);
        synchronized (lock) {
            // Returns false when not READY or when OkHttp refuses to queue the frame; in both
            // cases the turn flags are left unchanged.
            if (!readyLocked() || !sendAudio(ByteString.of(copy))) return false;
            hasAudioInCurrentTurn = true;
            // New audio after a commit reopens the input, so MANUAL mode needs another commitInput
            // before requestResponse succeeds.
            inputCommitted = false;
            return true;
        }
    }

    @Override
    public boolean appendJpegImage(byte[] jpeg) {
        validateJpeg(jpeg);
        final byte[] copy = Arrays.copyOf(jpeg, jpeg.length);
        synchronized (lock) {
            // Rejected without audio in the current turn or when this turn already carried an
            // image.
            if (!readyLocked() || !hasAudioInCurrentTurn || imageSentInCurrentTurn) return false;
            if (!sendData(protocol.imageTask(taskId, sessionConfig, options.getLanguage(), copy))) return false;
            imageSentInCurrentTurn = true;
            // A fresh id is assigned and responseStarted cleared, so the parser receives this id
            // as the known one until a response event starts a new one.
            responseId = newResponseId();
            responseStarted = false;
        }
        // Dispatched outside the lock so a listener that calls back into the model cannot deadlock
        // against it.
        dispatchEvent(new MultimodalEvent.Builder(
                MultimodalEvent.Kind.INPUT_IMAGE_APPENDED, "image.appended.local", null)
                .image(copy)
                .build());
        return true;
    }

    @Override
    public boolean commitInput() {
        synchronized (lock) {
            // Commits only in MANUAL VAD mode, only with audio since the last commit, and only if
            // the end-audio frame is accepted; in other modes the server's speech-stopped event
            // plays this role.
            if (!readyLocked() || sessionConfig.getVadConfig().getMode() != MultimodalSessionConfig.VadMode.MANUAL
                    || !hasAudioInCurrentTurn
                    || !sendData(protocol.endAudio(taskId))) {
                return false;
            }
            inputCommitted = true;
            hasAudioInCurrentTurn = false;
            imageSentInCurrentTurn = false;
        }
        dispatchEvent(new MultimodalEvent.Builder(
                MultimodalEvent.Kind.INPUT_COMMITTED, "end_audio.local", null).build());
        return true;
    }

    @Override
    public boolean requestResponse() {
        // Sends nothing; it only reports whether a response can follow, which is whenever READY in
        // server VAD mode and after a commit in MANUAL mode.
        synchronized (lock) {
            return readyLocked() && (sessionConfig.getVadConfig().getMode()
                    != MultimodalSessionConfig.VadMode.MANUAL || inputCommitted);
        }
    }

    @Override
    public boolean cancelResponse() {
        synchronized (lock) {
            // Sends a terminate-task frame, stops accepting binary audio and drops the turn, but
            // unlike clearInput dispatches no event and leaves the silence timer alone.
            if (!readyLocked() || !sendData(protocol.terminateTask(taskId))) return false;
            receivingAudio = false;
            resetTurnLocked();
            return true;
        }
    }

    @Override
    public boolean clearInput() {
        synchronized (lock) {
            if (!readyLocked() || !sendData(protocol.terminateTask(taskId))) return false;
            receivingAudio = false;
            resetTurnLocked();
            // Tells the silence timer that input was dropped, before the local INPUT_CLEARED event
            // is dispatched.
            silenceTimeout.onInputCleared();
        }
        dispatchEvent(new MultimodalEvent.Builder(
                MultimodalEvent.Kind.INPUT_CLEARED, "terminate_task.input_cleared.local", null)
                .build());
        return true;
    }

    @Override
    public boolean submitToolResults(List<MultimodalToolResult> results) {
        // Validation runs before the lock, so empty lists, null entries, duplicate call ids and
        // bad images throw instead of returning false.
        validateToolResults(results);
        synchronized (lock) {
            if (!readyLocked()) return false;
            // The timer is notified before any frame is sent, even if a later send fails.
            silenceTimeout.onToolResultsSubmitted();
            for (MultimodalToolResult result : results) {
                String report = protocol.reportInstructResult(taskId, result);
                LogUtil.debug(TAG, "send "+report);
                // Stops at the first refused send and returns false; results before it have
                // already been sent.
                if (!sendData(report)) return false;
            }
            return true;
        }
    }

    @Override
    public State getState() {
        return state;
    }

    /**
     * 终止任务、关闭 WebSocket，并保证 CLOSED 状态与旧连接隔离。
     */
    @Override
    public void close() {
        final boolean notifyClosing;
        final WebSocket webSocketToClose;
        final String task;
        synchronized (lock) {
            // A second close returns at once, so the CLOSING and CLOSED callbacks fire at most
            // once.
            if (disposed) return;
            disposed = true;
            // If a server-side close already set CLOSED, no state callbacks are dispatched again.
            notifyClosing = state != State.CLOSED;
            if (notifyClosing) state = State.CLOSING;
            // Bumping the generation makes this socket's later onClosed a no-op, which is why
            // close dispatches CLOSED itself.
            connectionGeneration += 1;
            webSocketToClose = webSocket;
            task = taskId;
            webSocket = null;
            receivingAudio = false;
            resetTurnLocked();
        }
        if (notifyClosing) dispatchState(State.CLOSING);
        silenceTimeout.stop();
        if (webSocketToClose != null) {
            // The end-task frame is queued before the normal-closure code 1000, so the server can
            // see the task end first.
            if (task != null) webSocketToClose.send(protocol.endTask(task));
            webSocketToClose.close(1000, "client closed");
        }
        synchronized (lock) {
            // CLOSED is set only after the socket has been asked to close, so the CLOSING state
            // covers that step.
            state = State.CLOSED;
        }
        if (notifyClosing) dispatchState(State.CLOSED);
    }

    /**
     * Called while holding the lock after readyLocked, which guarantees webSocket is non-null;
     * OkHttp's send returns false if it cannot queue the frame.
     */
    private boolean sendAudio(ByteString data) {
        LogUtil.debug(TAG,"sendAudio");
        return webSocket.send(data);
    }

    private boolean sendData(String text) {
        LogUtil.debug(TAG,"send "+text);
        return webSocket.send(text);
    }

    /**
     * Works in three phases: parse outside the lock, update turn state under the lock, then drive
     * the timer and dispatch events outside it.
     */
    private void handleTextMessage(int generation, String text) {
        if (!isCurrent(generation)) return;
        final MultimodalEvent event;
        try {
            final String knownResponseId;
            // Only the id is read under the lock; parsing runs outside it so a slow parse does not
            // block senders.
            synchronized (lock) {
                knownResponseId = responseId;
            }
            event = protocol.parseEvent(text, knownResponseId);
        } catch (RuntimeException exception) {
            // A frame that cannot be parsed is reported through onFailure but leaves the state and
            // the connection as they are.
            dispatchFailure(exception);
            return;
        }

        final boolean sessionUpdated;
        boolean done;
        boolean responseCreatedLocal = false;
        String createdResponseId = null;
        final String doneResponseId;
        final String textResponseId;
        synchronized (lock) {
            // Checked again because close or a failure may have replaced the generation while the
            // frame was being parsed.
            if (!isCurrentLocked(generation)) return;
            // Only the first SESSION_UPDATED moves CONFIGURING to READY; later ones leave the
            // state and trigger no state callback.
            sessionUpdated = event.getKind() == MultimodalEvent.Kind.SESSION_UPDATED
                    && state != State.READY;
            if (sessionUpdated) state = State.READY;

            switch (event.getKind()) {
                case INPUT_SPEECH_STARTED:
                    inputCommitted = false;
                    break;
                // A server-detected end of speech acts as an automatic commit and closes the turn,
                // so the next turn needs fresh audio before an image.
                case INPUT_SPEECH_STOPPED:
                    responseStarted = false;
                    hasAudioInCurrentTurn = false;
                    imageSentInCurrentTurn = false;
                    inputCommitted = true;
                    break;
                // Opens the gate for binary audio and keeps an id already assigned to this
                // response rather than replacing it.
                case RESPONSE_CREATED:
                    receivingAudio = true;
                    if (!responseStarted) {
                        responseId = newResponseId();
                        responseStarted = true;
                    }
                    break;
                // Assigns the id here, so the check after the fall-through finds responseStarted
                // true and no local RESPONSE_CREATED is made for a streamed text reply.
                case OUTPUT_TEXT_DELTA:
                    if (!responseStarted) {
                        responseId = newResponseId();
                        responseStarted = true;
                    }
                    // falls through
                case OUTPUT_TEXT_DONE:
                case FUNCTION_ARGUMENTS_DONE:
                    // Reached with responseStarted false only when a text-done or
                    // function-arguments-done event arrives without earlier response events; then
                    // a local RESPONSE_CREATED precedes it. For example, a lone function-call
                    // event yields RESPONSE_CREATED, the event and RESPONSE_DONE, all with the
                    // same new id.
                    if (!responseStarted) {
                        createdResponseId = newResponseId();
                        responseId = createdResponseId;
                        responseStarted = true;
                        responseCreatedLocal = true;
                    }
                    break;
                case OUTPUT_AUDIO_DONE:
                    receivingAudio = false;
                    break;
                default:
                    break;
            }

            // Only function-argument completion and audio completion end a response here; text
            // completion ends one only in text-only sessions, handled further down.
            done = event.getKind() == MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DONE
                    || event.getKind() == MultimodalEvent.Kind.OUTPUT_AUDIO_DONE;
            doneResponseId = done ? responseId : null;
            // Only text events are restamped with the local id; other kinds keep the id the parser
            // gave them.
            textResponseId = isResponseTextEvent(event) ? responseId : null;
        }

        // The event is rebuilt only when its id differs from the local one, so matching events are
        // dispatched as they came.
        final MultimodalEvent normalizedEvent = textResponseId == null
                || textResponseId.equals(event.getResponseId())
                ? event
                : withResponseId(event, textResponseId);

        final MultimodalSessionConfig configSnapshot;
        // The config is read only for the session-update event, which is the only kind that starts
        // or stops the timer below.
        if (event.getKind() == MultimodalEvent.Kind.SESSION_UPDATED) {
            synchronized (lock) {
                configSnapshot = sessionConfig;
            }
        } else {
            configSnapshot = null;
        }
        // Timer updates run outside the lock because the timer's callback, disconnectForSilence,
        // takes the lock itself.
        switch (event.getKind()) {
            case INPUT_SPEECH_STARTED:
                silenceTimeout.onVadStarted();
                break;
            case INPUT_SPEECH_STOPPED:
                silenceTimeout.onVadStopped();
                break;
            case RESPONSE_CREATED:
                silenceTimeout.onResponseStarted();
                break;
            case OUTPUT_AUDIO_DONE:
            case RESPONSE_DONE:
                silenceTimeout.onResponseFinished();
                break;
            case OUTPUT_TEXT_DELTA:
            case OUTPUT_TEXT_DONE:
            case FUNCTION_ARGUMENTS_DELTA:
            case OUTPUT_AUDIO_DELTA:
                silenceTimeout.onResponseStarted();
                break;
            case FUNCTION_ARGUMENTS_DONE:
                silenceTimeout.onResponseStarted();
                silenceTimeout.onToolStarted();
                break;
            case INPUT_CLEARED:
                silenceTimeout.onInputCleared();
                break;
            default:
                break;
        }
        // In text-only sessions no audio-done event follows, so the text-done event is what ends
        // the response for the timer.
        if (event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DONE && isTextOnlySession()) {
            silenceTimeout.onResponseFinished();
        }
        // READY is dispatched before the event itself, so listeners see the state change first.
        if (sessionUpdated) dispatchState(State.READY);
        if (configSnapshot != null) {
            if (configSnapshot.getVadConfig().getMode()
                    == MultimodalSessionConfig.VadMode.MANUAL) {
                silenceTimeout.stop();
            } else {
                // The callback keeps this generation, so a timer from an older connection cannot
                // close the model after a reconnect.
                silenceTimeout.start(configSnapshot.getSilenceDisconnectTimeoutMs(),
                        () -> disconnectForSilence(generation));
            }
        }
        // Dispatch order is fixed: the local RESPONSE_CREATED, then the server event, then the
        // local RESPONSE_DONE.
        if (responseCreatedLocal) {
            dispatchEvent(new MultimodalEvent.Builder(
                    MultimodalEvent.Kind.RESPONSE_CREATED, "response.created.local", null)
                    .responseId(createdResponseId)
                    .build());
        }
        dispatchEvent(normalizedEvent);
        if (done) {
            dispatchEvent(new MultimodalEvent.Builder(
                    MultimodalEvent.Kind.RESPONSE_DONE, "response.done.local", null)
                    .responseId(doneResponseId)
                    .build());
        }
        if (event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DONE) {
            final boolean textOnlyDone;
            synchronized (lock) {
                // done is false for text-done events, so doneResponseId is null here and the local
                // RESPONSE_DONE takes its id from the normalized event.
                textOnlyDone = sessionConfig != null
                        && sessionConfig.getOutputMode() == MultimodalSessionConfig.OutputMode.TEXT_ONLY;
            }
            if (textOnlyDone) {
                dispatchEvent(new MultimodalEvent.Builder(
                        MultimodalEvent.Kind.RESPONSE_DONE, "text_output.response_done.local", null)
                        .responseId(doneResponseId != null ? doneResponseId : normalizedEvent.getResponseId())
                        .build());
            }
            done = done || textOnlyDone;
        }
        // Clearing the flag makes the next response event of any kind assign a new id instead of
        // reusing this one.
        if (done) {
            synchronized (lock) {
                responseStarted = false;
            }
        }
    }

    private void handleBinaryMessage(int generation, ByteString data) {
        // Empty frames and frames from a replaced socket are ignored before the lock is taken.
        if (!isCurrent(generation) || data == null || data.size() == 0) return;
        final String currentResponseId;
        synchronized (lock) {
            // Audio outside a RESPONSE_CREATED to OUTPUT_AUDIO_DONE window is dropped.
            if (!isCurrentLocked(generation) || !receivingAudio) return;
            // Audio can arrive with no id assigned; one is created then and reused by the rest of
            // the response.
            if (responseId == null) responseId = newResponseId();
            currentResponseId = responseId;
        }
        dispatchEvent(protocol.audioEvent(data.toByteArray(), currentResponseId));
    }

    private boolean readyLocked() {
        // Both checks matter: READY can be set by SESSION_UPDATED, and the socket is cleared on
        // failure and close.
        return state == State.READY && webSocket != null;
    }

    private boolean isCurrent(int generation) {
        synchronized (lock) {
            return isCurrentLocked(generation);
        }
    }

    private boolean isCurrentLocked(int generation) {
        return !disposed && generation == connectionGeneration;
    }

    /**
     * Leaves receivingAudio as it is; the callers that end a response clear it themselves.
     */
    private void resetTurnLocked() {
        hasAudioInCurrentTurn = false;
        imageSentInCurrentTurn = false;
        inputCommitted = false;
        responseId = null;
        responseStarted = false;
    }

    /**
     * Only the first failure per generation has an effect; bumping the generation makes the
     * socket's later callbacks and duplicate failures no-ops.
     */
    private void failConnection(int generation, Throwable exception) {
        final WebSocket socketToCancel;
        synchronized (lock) {
            if (!isCurrentLocked(generation)) return;
            state = State.FAILED;
            connectionGeneration += 1;
            socketToCancel = webSocket;
            webSocket = null;
            receivingAudio = false;
            resetTurnLocked();
        }
        // Cancel drops the socket at once without a closing handshake, and runs outside the lock.
        if (socketToCancel != null) socketToCancel.cancel();
        silenceTimeout.stop();
        // FAILED is dispatched before onFailure, so listeners see the state before the cause.
        dispatchState(State.FAILED);
        dispatchFailure(exception);
    }

    /**
     * All three dispatch helpers queue onto the serial executor, so callbacks keep the order of
     * these calls across threads.
     */
    private void dispatchState(State value) {
        callbackExecutor.execute(() -> listener.onStateChanged(value));
    }

    private void dispatchEvent(MultimodalEvent event) {
        callbackExecutor.execute(() -> listener.onEvent(event));
    }

    private void dispatchFailure(Throwable exception) {
        callbackExecutor.execute(() -> listener.onFailure(exception));
    }

    private void disconnectForSilence(int generation) {
        synchronized (lock) {
            // Fires only if the same connection is still READY; then close ends the model for
            // good, since disposed stays true afterwards.
            if (disposed || generation != connectionGeneration
                    || state != State.READY) return;
        }
        close();
    }

    private boolean isTextOnlySession() {
        synchronized (lock) {
            return sessionConfig != null
                    && sessionConfig.getOutputMode()
                    == MultimodalSessionConfig.OutputMode.TEXT_ONLY;
        }
    }

    private static void validateAudio(byte[] pcm, int offset, int length) {
        if (pcm == null) throw new IllegalArgumentException("pcm must not be null");
        // Comparing offset with pcm.length - length avoids overflowing offset + length. For
        // example, an 8-byte array with offset 0 and length 10 gives 0 > -2 and throws.
        if (offset < 0 || length <= 0 || offset > pcm.length - length) {
            throw new IllegalArgumentException("Invalid PCM range");
        }
        // An odd length would split a 16-bit sample.
        if ((length & 1) != 0) throw new IllegalArgumentException("16-bit PCM length must be even");
    }

    private static void validateJpeg(byte[] jpeg) {
        // Requires at least 4 bytes before the first two bytes are checked for the FF D8
        // start-of-image marker.
        if (jpeg == null || jpeg.length < 4) {
            throw new IllegalArgumentException("jpeg must not be empty");
        }
        if (jpeg.length > MAX_JPEG_BYTES) {
            throw new IllegalArgumentException("JPEG exceeds AIoT message limit");
        }
        if ((jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new IllegalArgumentException("Only JPEG images are supported");
        }
    }

    private static void validateToolResults(List<MultimodalToolResult> results) {
        if (results == null || results.isEmpty()) {
            throw new IllegalArgumentException("results must not be empty");
        }
        final Set<String> callIds = new HashSet<>();
        for (MultimodalToolResult result : results) {
            if (result == null) throw new IllegalArgumentException("results must not contain null");
            // A HashSet also accepts one null call id, so two results with null ids count as
            // duplicates.
            if (!callIds.add(result.getCallId())) {
                throw new IllegalArgumentException("Duplicate callId: " + result.getCallId());
            }
            if (result.hasJpegImage()) validateJpeg(result.getJpegImage());
        }
    }

    private static String newResponseId() {
        // Yields response_ followed by the 32 hex digits of a random UUID with its dashes removed.
        String random = "response_" + UUID.randomUUID().toString().replace("-", "");
        LogUtil.debug(TAG, "newResponseId "+random);
        return random;

    }

    private static boolean isResponseTextEvent(MultimodalEvent event) {
        return event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DELTA
                || event.getKind() == MultimodalEvent.Kind.OUTPUT_TEXT_DONE;
    }

    /**
     * Copies every field of the event and replaces only the response id.
     */
    private static MultimodalEvent withResponseId(MultimodalEvent event, String responseId) {
        return new MultimodalEvent.Builder(event.getKind(), event.getType(), event.getRawJson())
                .eventId(event.getEventId()).responseId(responseId).itemId(event.getItemId())
                .outputIndex(event.getOutputIndex()).callId(event.getCallId())
                .functionName(event.getFunctionName()).arguments(event.getArguments())
                .text(event.getText()).stash(event.getStash()).audio(event.getAudio())
                .image(event.getImage())
                .errorType(event.getErrorType()).errorCode(event.getErrorCode())
                .errorMessage(event.getErrorMessage()).errorParameter(event.getErrorParameter())
                .build();
    }

    private static OkHttpClient defaultClient() {
        // A 15-second connect timeout, retries on connection failure, and a 20-second ping so
        // OkHttp fails the socket when the peer stops answering.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    private static SocketFactory socketFactory(OkHttpClient client) {
        if (client == null) throw new IllegalArgumentException("client must not be null");
        Objects.requireNonNull(client);
        return client::newWebSocket;
    }

    /**
     * One listener per connect call, holding that call's generation so a replaced socket's
     * callbacks do nothing.
     */
    private final class SocketListener extends WebSocketListener {
        private final int generation;

        SocketListener(int generation) {
            this.generation = generation;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            final MultimodalSessionConfig session;
            final String task;
            synchronized (lock) {
                // A socket that opens after close, failure or a reconnect is cancelled instead of
                // being adopted.
                if (!isCurrentLocked(generation)) {
                    socket.cancel();
                    return;
                }
                webSocket = socket;
                // CONFIGURING lasts until the server answers the start-task frame with the event
                // parsed as SESSION_UPDATED.
                state = State.CONFIGURING;
                session = sessionConfig;
                task = taskId;
            }
            dispatchState(State.CONFIGURING);
            dispatchEvent(new MultimodalEvent.Builder(
                    MultimodalEvent.Kind.SESSION_CREATED, "websocket.opened.local", null).build());
            // The start frame is sent outside the lock using the snapshot taken above; if OkHttp
            // refuses it, the connection fails.
            if (!socket.send(protocol.startTask(task, session,options.getLanguage(),null))) {
                failConnection(generation, new IllegalStateException("Unable to start AIoT task"));
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            LogUtil.debug(TAG, text);
            handleTextMessage(generation, text);
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            LogUtil.debug(TAG, "handleBinaryMessage");
            handleBinaryMessage(generation, bytes);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable throwable, Response response) {
            // Routed through failConnection so only a failure of the current socket changes state.
            failConnection(generation, throwable);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            synchronized (lock) {
                // After close or a failure bumped the generation, this close is ignored; close
                // dispatches CLOSED itself.
                if (!isCurrentLocked(generation)) return;
                webSocket = null;
                // A server-side close leaves disposed false, so connect may be called again from
                // CLOSED.
                state = State.CLOSED;
                receivingAudio = false;
                resetTurnLocked();
            }
            silenceTimeout.stop();
            dispatchState(State.CLOSED);
        }
    }

    /**
     * 将供应商或第三方 executor 的任务串行化，保证所有协议事件按接收顺序回调。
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
            // The wrapper's finally hands over to the next command even when the listener throws.
            tasks.offer(() -> {
                try {
                    command.run();
                } catch (RuntimeException exception) {
                    // Listener exceptions must not stop the callback queue.
                } finally {
                    scheduleNext();
                }
            });
            // Only starts the chain when nothing is active; otherwise the running command's
            // finally picks the new one up.
            if (active == null) scheduleNext();
        }

        private synchronized void scheduleNext() {
            // Setting active to null when the queue is empty lets the next execute restart the
            // chain.
            active = tasks.poll();
            if (active != null) delegate.execute(active);
        }
    }
}
