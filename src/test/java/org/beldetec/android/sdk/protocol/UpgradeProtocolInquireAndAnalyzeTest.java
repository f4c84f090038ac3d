package org.beldetec.android.sdk.protocol;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WuQi upgrade frames: opcode, a two-byte length, then the sequence number. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeProtocolInquireAndAnalyzeTest {

    @Test
    public void notifyUpdateModeFrameHasATwoByteLengthBeforeItsSequenceNumber() {
        UpgradeProtocolInquireAndAnalyze protocol = new UpgradeProtocolInquireAndAnalyze();
        protocol.clear();
        assertArrayEquals(new byte[]{(byte) 0xc0, (byte) 0xe7, 0x00, 0x01, 1}, protocol.attachNotifyUpdateMode());
    }
}
