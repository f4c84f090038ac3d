/*
 * Round-trips WuQi CLI messages through the shared CLIProcessor.INSTANCE. createSendMsg builds a
 * framed message and processResponseCLIMsg parses it back. createPackSendMsg and
 * processResponsePackerMsg do the same for packed messages. Changing one byte shows that each
 * parse path rejects a damaged frame: the CLI parse marks it invalid and the pack parse returns an
 * empty payload.
 */
package org.beldetec.android.sdk.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WuQi CLI messages: built, parsed back, and refused when a byte changes (CRC-16 / CRC-32). */
@RunWith(RobolectricTestRunner.class)
public class CLIProcessorTest {

    /**
     * Includes 0x7F and 0x80 so that bytes on both sides of the signed byte boundary must survive
     * the round trip.
     */
    private static final List<Byte> PAYLOAD = Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 0x7F, (byte) 0x80);

    @Test
    public void cliMessageRoundTripsAndAChangedPayloadFailsItsCrc() {
        ArrayList<Byte> msg = CLIProcessor.INSTANCE.createSendMsg(PAYLOAD, CLIModuleID.CLI_MODULEID_COMMUNICATION.ordinal(), 0x21, true, 1, 5);
        CLIMessage parsed = CLIProcessor.INSTANCE.processResponseCLIMsg(msg, true);
        assertTrue(parsed.getValid());
        assertEquals(CLIModuleID.CLI_MODULEID_COMMUNICATION, parsed.getModuleID());
        assertEquals(0x21, parsed.getMsgID());
        assertEquals(5, parsed.getSn());
        assertEquals(PAYLOAD, parsed.getPayload());

        // Overwrites the third byte from the end of the built message; the parse must then report
        // the message as invalid.
        msg.set(msg.size() - 3, (byte) 0x55);
        assertFalse(CLIProcessor.INSTANCE.processResponseCLIMsg(msg, true).getValid());
    }

    @Test
    public void aMessageFromAnUnknownModuleParsesAsMaxNum() {
        // Module id 12 has no matching CLIModuleID, so it maps to CLI_MODULEID_MAX_NUM, while the
        // frame stays valid and the payload comes back intact.
        ArrayList<Byte> msg = CLIProcessor.INSTANCE.createSendMsg(PAYLOAD, 12, 0x21, true, 1, 5);
        CLIMessage parsed = CLIProcessor.INSTANCE.processResponseCLIMsg(msg, true);
        assertTrue(parsed.getValid());
        assertEquals(CLIModuleID.CLI_MODULEID_MAX_NUM, parsed.getModuleID());
        assertEquals(PAYLOAD, parsed.getPayload());
    }

    @Test
    public void packedMessageRoundTripsAndAChangedByteIsRefused() {
        ArrayList<Byte> pack = CLIProcessor.INSTANCE.createPackSendMsg(PAYLOAD, 1, PAYLOAD.size(), 2, 0);
        CLIPackMessage parsed = CLIProcessor.INSTANCE.processResponsePackerMsg(pack);
        assertEquals(PAYLOAD, parsed.getPayload());
        assertEquals(PAYLOAD.size(), parsed.getLen());

        // XOR with 1 flips the lowest bit of byte 13, so the byte changes whatever its value; the
        // parse then gives an empty payload.
        pack.set(13, (byte) (pack.get(13) ^ 1));
        assertTrue(CLIProcessor.INSTANCE.processResponsePackerMsg(pack).getPayload().isEmpty());
    }
}
