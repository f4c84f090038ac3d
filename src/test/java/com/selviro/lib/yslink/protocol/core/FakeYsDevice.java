/*
 * Stands in for a YSLink device: the protocol hands each outgoing frame to sendCommand, which
 * passes it straight to onFrame. onFrame parses the frame and rebuilds multi-frame messages in an
 * assembler kept per command and sequence number. It records each complete message in received,
 * and answers requests only, through the handler. Replies, notifications and the device's own
 * requests are split into frames and go to the consumer set by connectTo, so connectTo must be
 * called before anything is sent out.
 */
package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A YSLink device written for the tests: takes the frames the app sends, puts multi-frame requests
 * back together and answers each request with the reply its handler gives (null: no reply).
 */
public class FakeYsDevice implements IDataSender {

    /**
     * Returning null means the device stays silent for that request.
     */
    public interface Handler {
        byte[] reply(short cmd, byte[] payload);
    }

    /** One request as the device got it */
    public static class Received {
        public final short cmd;
        public final byte type;
        public final byte seq;
        public final byte[] payload;

        Received(short cmd, byte type, byte seq, byte[] payload) {
            this.cmd = cmd;
            this.type = type;
            this.seq = seq;
            this.payload = payload;
        }
    }

    /**
     * A concurrent list, so tests can read what arrived while frames are still being handled on
     * another thread.
     */
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /**
     * Messages still missing frames, keyed by command and sequence number; only touched inside the
     * synchronized onFrame.
     */
    private final Map<FrameKey, FrameAssembler> parts = new HashMap<>();
    private final Handler handler;
    /** Where reply frames go (the protocol, or the BLE notify characteristic) */
    private volatile Consumer<byte[]> out;
    /**
     * Largest payload per frame for everything this device sends; setMaxFramePayload changes it to
     * force splitting.
     */
    private int maxFramePayload = 236;

    public FakeYsDevice(Handler handler) {
        this.handler = handler;
    }

    public FakeYsDevice connectTo(Consumer<byte[]> out) {
        this.out = out;
        return this;
    }

    public FakeYsDevice setMaxFramePayload(int maxFramePayload) {
        this.maxFramePayload = maxFramePayload;
        return this;
    }

    /** Frames as the link carries them */
    public static List<byte[]> frames(byte seq, short cmd, byte type, byte[] payload, int maxFramePayload) {
        return DataPacket.buildFrames(seq, new Command() {
            @Override public short getCommand() { return cmd; }
            @Override public byte getCommandType() { return type; }
            @Override public byte[] getPayload() { return payload; }
        }, maxFramePayload);
    }

    /** The device pushes a notification */
    public void sendNotify(short cmd, byte[] payload) {
        // Notifications always go out with sequence number 0.
        for (byte[] frame : frames((byte) 0, cmd, Command.CMD_TYPE_NOTIFY, payload, maxFramePayload)) out.accept(frame);
    }

    /** The device sends its own request */
    public void sendRequest(byte seq, short cmd, byte[] payload) {
        for (byte[] frame : frames(seq, cmd, Command.CMD_TYPE_REQUEST, payload, maxFramePayload)) out.accept(frame);
    }

    @Override
    public boolean sendCommand(byte[] data, long timeout, TimeUnit unit, int retry) {
        // The frame is handled before this returns, so any reply reaches the consumer on the
        // caller's thread.
        onFrame(data);
        return true;
    }

    public synchronized void onFrame(byte[] frame) {
        DataPacket packet = DataPacket.parse(frame);
        byte[] payload = packet.payload;
        // Single-frame messages skip assembly and use their payload as it is.
        if (packet.totalFrames > 1) {
            FrameKey key = new FrameKey(packet.cmd, packet.seqNum);
            FrameAssembler assembler = parts.computeIfAbsent(key, k -> new FrameAssembler(packet.totalFrames));
            assembler.addFrame(packet.frameSeq, packet.payload);
            // Nothing is recorded or answered until the last missing frame arrives.
            if (!assembler.isComplete()) return;
            // Dropping the finished assembler lets a later message with the same command and
            // sequence number start over.
            parts.remove(key);
            payload = assembler.getAssembledData();
        }
        received.add(new Received(packet.cmd, packet.cmdType, packet.seqNum, payload));
        // Responses and notifications are recorded but never answered.
        if (packet.cmdType != Command.CMD_TYPE_REQUEST) return;
        byte[] reply = handler.reply(packet.cmd, payload);
        if (reply != null) {
            // The reply keeps the request's command and sequence number, so the sender can match
            // it to what it asked.
            for (byte[] f : frames(packet.seqNum, packet.cmd, Command.CMD_TYPE_RESPONSE, reply, maxFramePayload)) out.accept(f);
        }
    }

    public Received last(short cmd) {
        Received found = null;
        // Scans a copy to the end, so the latest message with that command wins; null when none
        // arrived.
        for (Received r : new ArrayList<>(received)) if (r.cmd == cmd) found = r;
        return found;
    }
}
