package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.Battery;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.DeviceInformationPublisher;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GAIA rename: the set request completes on the published result, the get request on the published name.
 * The battery request waits for the battery past other items; the reset request ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceNameRequestTest {

    private static <R> RequestListener<R, Void, Reason> record(List<Object> events) {
        return new RequestListener<R, Void, Reason>() {
            @Override public void onProgress(Void progress) { events.add("progress"); }
            @Override public void onComplete(R result) { events.add("complete:" + result); }
            @Override public void onError(Reason error) { events.add("error:" + error); }
        };
    }

    @Test
    public void renameThenReadName() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> events = new ArrayList<>();
        new SetDeviceNameRequest("Buds", false, record(events)).run(context);
        new GetDeviceNameRequest(record(events)).run(context);
        // A second run of the set request shows the first one unsubscribed when it ended.
        List<Object> again = new ArrayList<>();
        new SetDeviceNameRequest("Buds 2", true, record(again)).run(context);

        assertEquals(List.of("complete:null", "progress", "complete:Buds", "progress"), events);
        assertEquals(List.of("complete:null", "progress"), again);
    }

    @Test
    public void batteryReplyAfterAnotherItemCompletes() {
        List<Object> events = new ArrayList<>();
        // The stand-in has no battery and refuses at once: here the device's reply comes later.
        new GetBatteryRequest(record(events)) {
            @Override
            protected void onError(Reason error) {
            }
        }.run(RuntimeEnvironment.getApplication());
        Battery battery = new Battery(new byte[]{80, 70, 60});
        DeviceInformationPublisher publisher = new DeviceInformationPublisher();
        publisher.publishInfo(DeviceInfo.DEVICE_NAME, "Buds");
        publisher.publishInfo(DeviceInfo.BATTERY, battery);

        assertEquals(List.of("progress", "complete:" + battery), events);
    }

    @Test
    public void resetEnds() {
        AtomicBoolean ended = new AtomicBoolean();
        new ResetDeviceRequest() {
            @Override
            protected void onEnd() {
                ended.set(true);
            }
        }.run(RuntimeEnvironment.getApplication());

        assertTrue(ended.get());
    }
}
