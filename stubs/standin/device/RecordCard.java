/*
 * Stand-in for the maker's recording card (no device can be had): the Bluetooth call-translation
 * adapter and voice recorder that the host app hands the AI library as its ICallTransDevice and
 * IRecordCardDevice (com.selviro.ai.AiOpenInterface). deviceType 1 is the JieLi build (PCM), any other
 * the Bluetrum build (Opus, encoded with the served Concentus). Every 20 ms while a session runs it
 * reports what it hears: in a call, our side (a 440 Hz tone) and the other side (660 Hz) as 16 kHz
 * stereo - JieLi: PCM, our side on channel 0; Bluetrum: one byte giving how many packets wait in its
 * play queue, then an 80-byte Opus frame, our side on channel 1 - and when recording, the room (a
 * 523 Hz tone, 16 kHz mono: PCM or 40-byte Opus frames). Translations the app sends (sendCallData) are
 * queued and played out 20 ms a tick; it counts how long each party heard a voice. Only a placed call
 * (placeCall) can be translated. A host attaches it (src/test/java/standin/device/DeviceHost.java).
 */
package standin.device;

import com.selviro.ai.constant.State;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransDeviceConfig;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.openinterface.IRecordCardDevice;

import io.github.jaredmdobson.OpusApplication;
import io.github.jaredmdobson.OpusDecoder;
import io.github.jaredmdobson.OpusEncoder;
import io.github.jaredmdobson.OpusException;

import java.util.ArrayDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RecordCard implements ICallTransDevice, IRecordCardDevice {
    /** Parties of a call, as indices of {@link #voicedMillis} */
    public static final int US = 0, OTHER = 1;
    private static final int FRAME = 320;

    private final int deviceType;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "record-card");
        t.setDaemon(true);
        return t;
    });
    private final OpusEncoder callEncoder;
    private final OpusEncoder roomEncoder;
    private final OpusDecoder playDecoder;
    /** Translation waiting to be played: 20 ms frames of 16 kHz mono PCM, per party that hears it */
    private final ArrayDeque<short[]>[] playQueue = new ArrayDeque[]{new ArrayDeque<short[]>(), new ArrayDeque<short[]>()};
    private final long[] voicedMillis = new long[2];
    private ScheduledFuture<?> ticks;
    private long sample;
    private volatile boolean calling;
    private boolean translating;
    private boolean recording;
    private boolean paused;
    private volatile int callMode;

    private ICallTransDevice.IDataCallback<byte[]> callData;
    private ICallTransDevice.IDataCallback<StateInfo> callState;
    private IRecordCardDevice.IDataCallback<byte[]> recordData;
    private IRecordCardDevice.IDataCallback<StateInfo> recordState;
    private IRecordCardDevice.IDataCallback<Boolean> callStateListener;

    public RecordCard(int deviceType) {
        this.deviceType = deviceType;
        try {
            callEncoder = new OpusEncoder(16000, 2, OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY);
            callEncoder.setBitrate(32000);
            callEncoder.setUseVBR(false);
            roomEncoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY);
            roomEncoder.setBitrate(16000);
            roomEncoder.setUseVBR(false);
            playDecoder = new OpusDecoder(16000, 2);
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call comes through the card (answered on the phone) */
    public void placeCall() {
        run(() -> {
            calling = true;
            if (callStateListener != null) callStateListener.onResult(true);
        });
    }

    /** The call ends; a translation of it ends with it */
    public void hangUp() {
        run(() -> {
            calling = false;
            if (callStateListener != null) callStateListener.onResult(false);
            if (translating) endCallTrans();
        });
    }

    /** How long the party (US or OTHER) has heard a translated voice, in ms */
    public synchronized long voicedMillis(int party) {
        return voicedMillis[party];
    }

    @Override
    public TransDeviceConfig getTransDeviceConfig() {
        return new TransDeviceConfig(deviceType);
    }

    @Override
    public boolean isCalling() {
        return calling;
    }

    @Override
    public void setCallTransMode(int mode) {
        run(() -> callMode = mode);
    }

    @Override
    public void startCallTrans() {
        run(() -> {
            if (translating) return;
            reportCall(State.STARTING);
            if (!calling) {
                reportCall(State.START_FAILED);
                return;
            }
            translating = true;
            reportCall(State.RUNNING);
            tick();
        });
    }

    @Override
    public void stopCallTrans() {
        run(() -> {
            if (translating) endCallTrans();
        });
    }

    private void endCallTrans() {
        translating = false;
        synchronized (this) {
            playQueue[US].clear();
            playQueue[OTHER].clear();
        }
        reportCall(State.STOPPED);
    }

    /** channel 0: Opus frames (left heard by us, right by the other party); 1: PCM of our words for the other party; 2: PCM for us */
    @Override
    public void sendCallData(byte[] data, int channel) {
        if (data == null || callMode == 3) return;
        if (channel == 0) {
            for (int at = 0; at + 80 <= data.length; at += 80) {
                short[] stereo = new short[2 * FRAME];
                try {
                    playDecoder.decode(data, at, 80, stereo, 0, FRAME, false);
                } catch (OpusException e) {
                    try {
                        playDecoder.decode(null, 0, 0, stereo, 0, FRAME, false);
                    } catch (OpusException lost) {
                        // a frame it can't conceal plays as silence
                    }
                }
                short[] left = new short[FRAME];
                short[] right = new short[FRAME];
                for (int i = 0; i < FRAME; i++) {
                    left[i] = stereo[2 * i];
                    right[i] = stereo[2 * i + 1];
                }
                queue(US, left);
                queue(OTHER, right);
            }
        } else {
            int party = channel == 1 ? OTHER : US;
            for (int at = 0; at < data.length; at += 2 * FRAME) {
                short[] frame = new short[FRAME];
                for (int i = 0; i < FRAME && at + 2 * i + 1 < data.length; i++) {
                    frame[i] = (short) ((data[at + 2 * i] & 0xFF) | (data[at + 2 * i + 1] << 8));
                }
                queue(party, frame);
            }
        }
    }

    private synchronized void queue(int party, short[] frame) {
        playQueue[party].add(frame);
    }

    @Override
    public void setCallDataListener(ICallTransDevice.IDataCallback<byte[]> listener) {
        run(() -> callData = listener);
    }

    @Override
    public void setStateListener(ICallTransDevice.IDataCallback<StateInfo> listener) {
        run(() -> callState = listener);
    }

    @Override
    public void setDeviceCmdListener(ICallTransDevice.IDeviceCmd listener) {
        // the card's keys are not pressed here
    }

    @Override
    public void startRecord() {
        run(() -> {
            paused = false;
            if (recording) return;
            recording = true;
            reportRecord(State.RUNNING);
            tick();
        });
    }

    @Override
    public void stopRecord() {
        run(() -> {
            if (!recording) return;
            recording = false;
            reportRecord(State.STOPPED);
        });
    }

    @Override
    public void pauseRecord() {
        run(() -> paused = true);
    }

    @Override
    public void resumeRecord() {
        run(() -> paused = false);
    }

    @Override
    public void setRecordDataListener(IRecordCardDevice.IDataCallback<byte[]> listener) {
        run(() -> recordData = listener);
    }

    @Override
    public void setStateListener(IRecordCardDevice.IDataCallback<StateInfo> listener) {
        run(() -> recordState = listener);
    }

    @Override
    public void setCallStateListener(IRecordCardDevice.IDataCallback<Boolean> listener) {
        run(() -> callStateListener = listener);
    }

    @Override
    public void setDeviceCmdListener(IRecordCardDevice.IDeviceCmd listener) {
        // the card's keys are not pressed here
    }

    @Override
    public void uiEnter() {
        // the card shows nothing of the app's screen
    }

    @Override
    public void uiExit() {
        // the card shows nothing of the app's screen
    }

    /** The app lets go of the card: what runs ends without a report and the listeners are dropped */
    @Override
    public void onClean() {
        run(() -> {
            translating = false;
            recording = false;
            callData = null;
            callState = null;
            recordData = null;
            recordState = null;
            callStateListener = null;
        });
    }

    private void run(Runnable r) {
        clock.execute(r);
    }

    private void reportCall(State state) {
        if (callState != null) callState.onResult(new StateInfo(state));
    }

    private void reportRecord(State state) {
        if (recordState != null) recordState.onResult(new StateInfo(state));
    }

    /** Starts the 20 ms clock if a session runs and it isn't going */
    private void tick() {
        if (ticks == null || ticks.isDone()) ticks = clock.scheduleAtFixedRate(this::frame, 20, 20, TimeUnit.MILLISECONDS);
    }

    private void frame() {
        if (!translating && !recording) {
            ticks.cancel(false);
            return;
        }
        short[] ours = tone(440);
        short[] theirs = tone(660);
        short[] room = tone(523);
        sample += FRAME;
        if (translating) {
            play();
            short[] stereo = new short[2 * FRAME];
            int ourChannel = deviceType == 1 ? 0 : 1;
            for (int i = 0; i < FRAME; i++) {
                stereo[2 * i + ourChannel] = ours[i];
                stereo[2 * i + 1 - ourChannel] = theirs[i];
            }
            byte[] packet;
            if (deviceType == 1) {
                packet = pcm(stereo);
            } else {
                packet = new byte[81];
                synchronized (this) {
                    packet[0] = (byte) Math.min(255, playQueue[US].size());
                }
                encode(callEncoder, stereo, packet, 1, 80);
            }
            if (callData != null) callData.onResult(packet);
        }
        if (recording && !paused && recordData != null) {
            byte[] packet = deviceType == 1 ? pcm(room) : new byte[40];
            if (deviceType != 1) encode(roomEncoder, room, packet, 0, 40);
            recordData.onResult(packet);
        }
    }

    /** Plays one frame of each party's queue, counting the frames that carry a voice */
    private synchronized void play() {
        for (int party = 0; party < 2; party++) {
            short[] frame = playQueue[party].poll();
            if (frame == null) continue;
            long energy = 0;
            for (short s : frame) energy += (long) s * s;
            if (energy / FRAME > 100 * 100) voicedMillis[party] += 20;
        }
    }

    private short[] tone(double hz) {
        short[] out = new short[FRAME];
        for (int i = 0; i < FRAME; i++) out[i] = (short) (6000 * Math.sin(2 * Math.PI * hz * (sample + i) / 16000));
        return out;
    }

    private static void encode(OpusEncoder encoder, short[] pcm, byte[] out, int at, int size) {
        try {
            encoder.encode(pcm, 0, FRAME, out, at, size);
        } catch (OpusException e) {
            // the frame goes out empty, as a lost one
        }
    }

    private static byte[] pcm(short[] samples) {
        byte[] out = new byte[2 * samples.length];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }
}
