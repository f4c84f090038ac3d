/*
 * Checks that DataPacket splits a long request into frames that parse back to the same command,
 * sequence number and payload, and that parse rejects a frame with one flipped bit and a buffer
 * too short to be a frame. Frames are rebuilt with one FrameAssembler sized by the first frame's
 * totalFrames.
 */
package com.selviro.lib.yslink.protocol.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.selviro.lib.yslink.protocol.command.Command;

import java.util.List;

import org.junit.Test;

/** Frames of the YSLink protocol: split, checked and put back together. */
public class DataPacketTest {

    /**
     * Gives each test a request with command 0x0102 around the given payload, so buildFrames has
     * something to split.
     */
    private static Command request(byte[] payload) {
        return new Command() {
            @Override public short getCommand() { return 0x0102; }
            @Override public byte getCommandType() { return CMD_TYPE_REQUEST; }
            @Override public byte[] getPayload() { return payload; }
        };
    }

    @Test
    public void longPayloadIsSplitIntoFramesAndReassembled() {
        byte[] payload = new byte[300];
        // The cast wraps past 127, so each byte depends on its position and a frame put back in
        // the wrong place would show in the final comparison.
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) i;
        List<byte[]> frames = DataPacket.buildFrames((byte) 5, request(payload), 128);
        // 300 bytes at up to 128 per frame cannot fit in two frames, so three are expected.
        assertEquals(3, frames.size());

        FrameAssembler assembler = null;
        for (byte[] frame : frames) {
            DataPacket packet = DataPacket.parse(frame);
            assertEquals(0x0102, packet.cmd);
            assertEquals(5, packet.seqNum);
            if (assembler == null) assembler = new FrameAssembler(packet.totalFrames);
            assembler.addFrame(packet.frameSeq, packet.payload);
        }
        assertArrayEquals(payload, assembler.getAssembledData());
    }

    @Test
    public void corruptFrameIsRejected() {
        byte[] frame = DataPacket.buildFrames((byte) 1, request(new byte[]{1, 2, 3}), 128).get(0);
        // Flips one bit inside a three-byte request's frame, which parse must then refuse.
        frame[10] ^= 0x40;
        assertThrows(IllegalArgumentException.class, () -> DataPacket.parse(frame));
        // Five zero bytes are too short to be a frame and must be refused too.
        assertThrows(IllegalArgumentException.class, () -> DataPacket.parse(new byte[5]));
    }
}
