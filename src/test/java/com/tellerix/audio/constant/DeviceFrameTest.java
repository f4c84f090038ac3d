/*
 * Checks how the app reads raw device bytes: CommonMsg splits an FE frame into command id and
 * data, BatteryInfo reads a level and charging bit from each byte, and BleAdvMsg reads the scan
 * advertisement field by field.
 */
package com.tellerix.audio.constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.BleAdvMsg;

import org.junit.Test;

/** Reading what the devices send: frames of the FE protocol, battery bytes and the scan advertisement. */
public class DeviceFrameTest {

    @Test
    public void frameCarriesItsCommandIdAndPayload() {
        // A command built by BleSleepCommand must parse back to its own id, with the name bytes as
        // data.
        CommonMsg msg = new CommonMsg(BleSleepCommand.setDeviceName("Sleep"));
        assertEquals(BleSleepCommand.COMMAND_ID_DEVICE_NAME, msg.getCommandId());
        assertArrayEquals("Sleep".getBytes(), msg.getData());
        // Timed shutdown of 2 travels as the single data byte 2.
        assertEquals(BleCommand.COMMAND_ID_TIMED_SHUTDOWN, new CommonMsg(BleCommand.setTimedShutdown(2)).getCommandId());
        assertArrayEquals(new byte[]{2}, new CommonMsg(BleCommand.setTimedShutdown(2)).getData());
        // A length past the end of the frame is cut to what arrived; a bare header has no payload.
        assertArrayEquals(new byte[]{7}, new CommonMsg(new byte[]{(byte) 0xFE, 1, 0, 0, 9, 7}).getData());
        assertEquals(0, new CommonMsg(new byte[]{(byte) 0xFE, 1}).getData().length);
    }

    @Test
    public void batteryBytesCarryLevelAndChargingBit() {
        // 0xD0 is 0x80 plus 0x50: charging, level 80. 55 has no top bit: 55, not charging. 0x80
        // alone: level 0 but charging.
        BatteryInfo info = new BatteryInfo(new byte[]{(byte) 0xD0, 55, (byte) 0x80});
        assertEquals(80, info.getLeftBattery());
        assertTrue(info.isLeftCharging());
        assertEquals(55, info.getRightBattery());
        assertFalse(info.isRightCharging());
        assertEquals(0, info.getCaseBattery());
        assertTrue(info.isCaseCharging());
        // A single byte fills the left side only.
        assertEquals(30, new BatteryInfo(new byte[]{30}).getLeftBattery());
    }

    @Test
    public void advertisementGivesProductClassicMacAndLicence() {
        // The layout under test is 26 bytes: bytes 0 and 1 give product id 22, byte 2 the bid,
        // bytes 3 to 8 the classic MAC, byte 9 the connect state, and bytes 10 to 25 the licence
        // text.
        byte[] adv = new byte[26];
        byte[] head = {0, 22, 3, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, 1};
        System.arraycopy(head, 0, adv, 0, head.length);
        System.arraycopy("ABCDEFGHIJKLMNOP".getBytes(), 0, adv, 10, 16);
        BleAdvMsg msg = BleAdvMsg.parse(adv);
        assertEquals(22, msg.getPid());
        assertEquals(3, msg.getBid());
        assertEquals("12:34:56:78:9A:BC", msg.getEdrMac());
        assertEquals(1, msg.getEdrConnectState());
        assertEquals("ABCDEFGHIJKLMNOP", msg.getLicense());
        // Cut to the 10 header bytes, the advertisement still parses, with an empty licence.
        assertEquals("", BleAdvMsg.parse(java.util.Arrays.copyOf(adv, 10)).getLicense());
        // Nine bytes are one short of the header, so parse gives null.
        assertNull(BleAdvMsg.parse(new byte[9]));
    }
}
