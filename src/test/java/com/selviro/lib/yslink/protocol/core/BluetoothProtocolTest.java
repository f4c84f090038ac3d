/*
 * Wires a BluetoothProtocol to both command registries and to a fake device whose replies each
 * test sets by command, then sends requests through the device and audio clients. The tests check
 * the framed payloads the device receives and the payloads decoded from its replies and pushes.
 * They also cover a request started by the device, frames split and rejoined, replies that never
 * match, and a link dropped under a pending request. idleUntil and await advance the main looper
 * in step with real time and are shared with the other protocol tests.
 */
package com.selviro.lib.yslink.protocol.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selviro.lib.yslink.api.internal.DefaultDeviceReportListener;
import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.AudioCommandRegistry;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo;
import com.selviro.lib.yslink.device.audio.cmd.enums.ConnectProtocolType;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.FileSyncControlInfo;
import com.selviro.lib.yslink.device.audio.cmd.request.ApAccountRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.PowerOffTimerRequest;
import com.selviro.lib.yslink.device.cmd.CommandRegistry;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.payload.StringPayload;
import com.selviro.lib.yslink.device.cmd.payload.file.DirInfo;
import com.selviro.lib.yslink.device.cmd.request.DeviceInfoRequest;
import com.selviro.lib.yslink.filesync.api.FileSyncManager;
import com.selviro.lib.yslink.filesync.callback.OnClientConnectCallback;
import com.selviro.lib.yslink.filesync.data.DeviceWifiConfig;
import com.selviro.lib.yslink.filesync.data.WifiConnectConfig;
import com.selviro.lib.yslink.protocol.command.Command;
import com.selviro.lib.yslink.protocol.command.TLVHelper;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Requests of the device and audio clients framed by the protocol, answered by a test device and
 * decoded into their payloads, as YSLink wires them (protocol + both command registries).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothProtocolTest {

    private BluetoothProtocol protocol;
    private FakeYsDevice device;
    private DeviceClient client;
    private AudioDeviceClient audio;
    /**
     * Maps a command to its reply payload; a test fills it before sending, and a command with no
     * entry gives null to the fake device.
     */
    private final Map<Short, byte[]> replies = new LinkedHashMap<>();

    @Before
    public void setUp() {
        protocol = new BluetoothProtocol();
        // Both registries are registered against the protocol's payload handler, so replies for
        // device and audio commands can be decoded.
        CommandRegistryCenter registry = new CommandRegistryCenter(protocol.getPayloadHandler());
        registry.register(CommandRegistry.INSTANCE);
        registry.register(AudioCommandRegistry.INSTANCE);
        client = new DeviceClient(protocol);
        audio = new AudioDeviceClient(client);
        // The device reads its answers from the map and feeds its frames into the protocol;
        // readyDataSender then sends the protocol's outgoing frames to the device.
        device = new FakeYsDevice((cmd, payload) -> replies.get(cmd)).connectTo(protocol::onDataReceived);
        protocol.readyDataSender(device);
    }

    @After
    public void tearDown() {
        // Shut down after every test, so no timer or pending request carries over into the next
        // one.
        protocol.shutdown();
    }

    /**
     * Runs the main looper until done. Its clock moves on with real time and no faster, so a timeout
     * the code sets on it lasts as long as it would on a phone, however slow the machine.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the looper by the real time passed since the previous pass, e.g. 7 ms
        // elapsed after 5 already advanced idles 2 ms. The test fails once 60 s pass without the
        // condition holding.
        long start = System.nanoTime();
        long advanced = 0;
        while (!done.getAsBoolean()) {
            long elapsed = (System.nanoTime() - start) / 1_000_000;
            if (elapsed > 60000) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed - advanced));
            advanced = elapsed;
            Thread.sleep(2);
        }
        // A final idle runs whatever the last step posted before control returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once the future is done, get returns at once or throws an ExecutionException that wraps the
     * failure.
     */
    public static <T> T await(CompletableFuture<T> future) throws Exception {
        idleUntil(future::isDone);
        return future.get();
    }

    /**
     * Builds a single-entry TLV whose length field is lengthWidth bytes wide. With width 1 the
     * layout is key, length, value, as the last test shows, so tlv(1, 0x02, {1}) is {2, 1, 1}.
     */
    private static byte[] tlv(int lengthWidth, int key, byte[] value) {
        Map<Byte, byte[]> map = new LinkedHashMap<>();
        map.put((byte) key, value);
        return TLVHelper.buildTLV(map, lengthWidth);
    }

    @Test
    public void switchSettingSendsItsValueAndDecodesTheCode() throws Exception {
        // A reply code of 0 under tag 2 must decode as success.
        replies.put((short) 0x44, tlv(1, 0x02, new byte[]{0}));
        assertTrue(await(audio.sendSetSmartToggleSwitchRequest(true)).isSuccess());
        // true is sent as a single byte 1 under tag 2, and false as 0.
        assertArrayEquals(tlv(1, 0x02, new byte[]{1}), device.last((short) 0x44).payload);
        await(audio.sendSetSmartToggleSwitchRequest(false));
        assertArrayEquals(tlv(1, 0x02, new byte[]{0}), device.last((short) 0x44).payload);
    }

    @Test
    public void apAccountImmediateEffectIsSentAsOne() throws Exception {
        // This reply is a bare code byte with no TLV around it.
        replies.put((short) 0x37, new byte[]{0});
        assertTrue(await(audio.sendApAccountRequest(new ApAccountRequest().setImmediateEffect(true))).isSuccess());
        assertArrayEquals(tlv(1, 0x03, new byte[]{1}), device.last((short) 0x37).payload);
    }

    @Test
    public void fileOperationRepliesAreDecoded() throws Exception {
        // The directory entries are status 0, path and total count. The count is 4-byte
        // little-endian, so 12 becomes 0C 00 00 00.
        Map<Byte, byte[]> dir = new LinkedHashMap<>();
        dir.put((byte) 1, new byte[]{0});
        dir.put((byte) 2, "/music".getBytes(StandardCharsets.UTF_8));
        dir.put((byte) 3, ConvertUtils.int2BytesLittleEndian(12));
        // The directory TLV is nested under tag 2 of an outer TLV with a 4-byte length field.
        replies.put((short) 0x3D, tlv(4, 0x02, TLVHelper.buildTLV(dir, 1)));

        DirInfo info = await(client.enterDir("/music"));
        assertTrue(info.isSuccess());
        assertEquals("/music", info.getPath());
        assertEquals(12, info.getTotalCount());
    }

    @Test
    public void powerOffTimerReplyIsDecoded() throws Exception {
        replies.put((short) 0x23, new byte[]{0});
        // The 30 goes out as one raw byte with no TLV.
        assertTrue(await(audio.sendPowerOffTimerRequest(new PowerOffTimerRequest(30))).isSuccess());
        assertArrayEquals(new byte[]{30}, device.last((short) 0x23).payload);
    }

    @Test
    public void alarmListIsReadAndPushedByTheDevice() throws Exception {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setSeq(1);
        alarm.setSwitch(true);
        alarm.setTimeHour(7);
        alarm.setTimeMinute(30);
        // The list is encoded by AlarmInfoList itself, so the read and the push both check that
        // its encoding and decoding agree.
        byte[] list = new AlarmInfoList().setList(Collections.singletonList(alarm)).getPayload();
        replies.put((short) 0x40, tlv(2, 0x01, list));
        assertEquals(7, await(audio.getAlarmInfo()).get(0).getTimeHour());

        // The push arrives under tag 9 of command 0x40, while the earlier read reply used tag 1.
        AtomicReference<AlarmInfoList> got = new AtomicReference<>();
        audio.awaitNotifyAlarmControl(null, got::set);
        // Idling here runs whatever the registration queued before the device sends its push.
        shadowOf(Looper.getMainLooper()).idle();

        device.sendNotify((short) 0x40, tlv(2, 0x09, list));
        idleUntil(() -> got.get() != null);
        AlarmInfo received = got.get().getList().get(0);
        assertEquals(7, received.getTimeHour());
        assertEquals(30, received.getTimeMinute());
        assertTrue(received.isSwitch());
    }

    @Test
    public void sleepReportIsAskedForByTheDatesTheSummaryGives() throws Exception {
        // Each date is a little-endian year then month and day, e.g. E9 07 is 0x07E9 = 2025, so
        // the bytes give 2025-03-14 and 2025-12-31.
        byte[] dates = {(byte) 0xE9, 0x07, 3, 14, (byte) 0xE9, 0x07, 12, 31};
        replies.put((short) 0x4D, tlv(1, 0x01, tlv(1, 0x02, dates)));
        List<String> days = await(audio.getSleepReportSummarizeQxwInfo()).getSleepReportDateToStringArray();
        assertEquals(List.of("2025-03-14", "2025-12-31"), days);

        // The future is not awaited: the test only checks that command 0x4E carries the chosen
        // date's four bytes.
        audio.getSleepReportQxwPayload(days.get(1));
        idleUntil(() -> device.last((short) 0x4E) != null);
        assertArrayEquals(new byte[]{(byte) 0xE9, 0x07, 12, 31}, device.last((short) 0x4E).payload);
    }

    @Test
    public void deviceRequestIsAnsweredUnderItsOwnSequence() throws Exception {
        // The handler answers every wake-up request with a success code.
        audio.awaitRequestAIAudioWakeUp(null, (request, responder) -> responder.send(new CodePayload().setSuccess(true)));
        // The device opens the exchange itself, using sequence number 9.
        device.sendRequest((byte) 9, (short) 0x80, tlv(2, 0x03, new byte[]{1}));
        idleUntil(() -> !device.received.isEmpty());
        FakeYsDevice.Received answer = device.received.get(0);
        assertEquals(Command.CMD_TYPE_RESPONSE, answer.type);
        // The response must reuse the device's sequence number and command, so the device can
        // match it to its request.
        assertEquals(9, answer.seq);
        assertEquals((short) 0x80, answer.cmd);
    }

    @Test
    public void wifiFileServerReportedByTheDeviceIsConnectedTo() throws Exception {
        // A real socket on a free loopback port, with a backlog of 1, so connecting to the address
        // the device reports can succeed.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<Object> result = new AtomicReference<>();
            FileSyncManager.get().connectWith(new WifiConnectConfig(3000), new DefaultDeviceReportListener(client),
                    new OnClientConnectCallback() {
                        @Override public void onConnected(DeviceWifiConfig config) { result.set(config); }
                        @Override public void onFailure(Throwable error) { result.set(error); }
                    });
            // Lets the manager's listener setup run before the device sends its report.
            shadowOf(Looper.getMainLooper()).idle();

            FileSyncControlInfo report = new FileSyncControlInfo()
                    .setWifiConnectStatus(true)
                    .setServerProtocol(ConnectProtocolType.HTTP)
                    .setServerIp(server.getInetAddress().getHostAddress())
                    .setServerPort(server.getLocalPort())
                    .setServerBasePath("/files");
            report.putByte(FileSyncControlInfo.TYPE_STATUS, FileSyncControlInfo.STATUS_TYPE_OPEN);
            // The report goes out as a notification of command 0x3B under tag 4, built from the
            // socket's own address and port.
            device.sendNotify((short) 0x3B, tlv(2, 0x04, report.getPayload()));

            idleUntil(() -> result.get() != null);
            assertTrue(String.valueOf(result.get()), result.get() instanceof DeviceWifiConfig);
            // The config handed to onConnected must carry the port the socket is listening on.
            assertEquals(server.getLocalPort(), ((DeviceWifiConfig) result.get()).getServerPort());
        }
    }

    @Test
    public void longReplyIsReassembledFromSeveralFrames() throws Exception {
        String name = "A very long earbud name that needs many frames";
        // The name is 46 bytes, or 48 with its tag and length, so at 9 bytes per frame the reply
        // comes in 6 frames that must be rejoined.
        device.setMaxFramePayload(9);
        replies.put((short) 0x10, tlv(1, 0x03, name.getBytes(StandardCharsets.UTF_8)));
        StringPayload payload = await(client.getBluetoothName());
        assertEquals(name, payload.getValue());
    }

    /**
     * With a 300 ms timeout on the request, neither a missing reply nor a reply that never matches
     * may complete it with a value.
     */
    @Test
    public void unansweredOrMismatchedRepliesEndInTimeout() throws Exception {
        // no reply at all
        assertTimesOut(client.sendRequest(new DeviceInfoRequest((byte) 1).setTimeoutWith(300)));
        // a reply under another sequence number, and one with a broken CRC
        protocol.readyDataSender((data, timeout, unit, retry) -> {
            // This sender replaces the fake device: each request is parsed and answered straight
            // away with two replies that must both be ignored.
            DataPacket request = DataPacket.parse(data);
            // Same command and type as the request, but the sequence number is one higher.
            byte[] wrongSeq = FakeYsDevice.frames((byte) (request.seqNum + 1), request.cmd, Command.CMD_TYPE_RESPONSE, tlv(1, 1, new byte[]{50}), 236).get(0);
            byte[] badCrc = FakeYsDevice.frames(request.seqNum, request.cmd, Command.CMD_TYPE_RESPONSE, tlv(1, 1, new byte[]{50}), 236).get(0);
            // Flipping bits in the final byte leaves a frame that fails its check and is dropped.
            badCrc[badCrc.length - 1] ^= 0x55;
            protocol.onDataReceived(wrongSeq);
            protocol.onDataReceived(badCrc);
            // Returning true reports the write as sent, so only the timeout can end the request.
            return true;
        });
        assertTimesOut(client.sendRequest(new DeviceInfoRequest((byte) 1).setTimeoutWith(300)));
    }

    @Test
    public void pendingRequestFailsWhenTheLinkIsDropped() throws Exception {
        // Clearing resources while the request is still pending must fail it with an IOException
        // rather than leave it waiting.
        CompletableFuture<?> pending = client.getDevicePower();
        idleUntil(() -> device.last((short) 0x10) != null);
        protocol.clearResources();
        idleUntil(pending::isDone);
        try {
            pending.get();
            fail("expected a failure");
        } catch (ExecutionException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IOException);
        }
    }

    /**
     * The future must fail with a TimeoutException, not succeed or fail for another reason.
     */
    private void assertTimesOut(CompletableFuture<?> future) throws Exception {
        idleUntil(future::isDone);
        try {
            future.get();
            fail("expected a timeout");
        } catch (ExecutionException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof TimeoutException);
        }
    }

    @Test
    public void tlvEntryLongerThanTheDataIsDropped() {
        // The first entry is key 1, length 1, value 42. The second claims key 2 and length 9, but
        // only two bytes remain, so it is dropped and one entry is left.
        byte[] data = {1, 1, 42, 2, 9, 7, 7};
        Map<Byte, byte[]> parsed = TLVHelper.parseTLV(data, 1);
        assertArrayEquals(new byte[]{42}, parsed.get((byte) 1));
        assertEquals(1, parsed.size());
    }
}
