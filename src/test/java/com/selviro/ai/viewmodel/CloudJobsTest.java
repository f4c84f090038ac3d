/*
 * Drives the AI view models and background services under Robolectric against the test servers,
 * which are started once for the class. Before each test FeatureAi is initialised and switched to
 * the overseas setup with the iFlytek web APIs, and waitFor blocks until KeyManager reports the
 * fetched keys; single tests then change the setup with setUseIflyApi(false) or setOversea(false).
 * Results arrive through LiveData observers or DatabaseManager callbacks and are awaited with
 * waitFor, which also moves the main looper's clock so delayed posts run. Service tests check
 * foreground types against the manifest, and binding is served by registering a service's binder
 * with the shadow application.
 */
package com.selviro.ai.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.constant.SolTemplate;
import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.model.multimodalai.MultimodalChatConfig;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.CardRecordBgService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.service.FreeTalkBgService;
import com.selviro.ai.service.MultimodalAIChatBgService;
import com.selviro.ai.service.SystemAudioRecordService;
import com.tellerix.audio.service.AudioPlaybackService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import servers.Servers;

/**
 * The AI screens' cloud jobs through their view models against the server stand-ins, after the
 * app's start has fetched the cloud keys: chat, drawing and simultaneous interpretation in the
 * overseas setup with the iFlytek web APIs (the host app's setOversea / setUseIflyApi), a
 * recording's summary in the China setup; image understanding through the SparkChain stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start(); // before the app's start, which fetches the cloud keys
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the overseas iFlytek setup; tests that
        // need another setup change it themselves.
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        FeatureAi.getInstance().setOversea(true).setUseIflyApi(true);
        // the cloud keys that FeatureAi.init fetches from the key server
        waitFor(() -> KeyManager.getInstance().isInit());
    }

    /** Runs the main looper, its clock included, until the condition holds (for a minute at least). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time, then moves the main looper's clock 100 ms ahead,
        // so 3000 rounds mean at least 60 seconds real and 300 seconds of looper time for delayed
        // polls and timers.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** In the foreground as the types its manifest declares (else Android refuses it). */
    static void assertInTheForegroundAsDeclared(Service service) throws Exception {
        // The types the manifest declares for this service, read through PackageManager.
        int declared = service.getPackageManager().getServiceInfo(new ComponentName(service, service.getClass()), 0).getForegroundServiceType();
        // 0 would mean the service is not in the foreground with any type.
        assertNotEquals(0, service.getForegroundServiceType());
        // The AND keeps only the declared bits, so it equals the used types only when every used
        // bit is declared: used 0b11 against declared 0b10 gives 0b10 and fails.
        assertEquals(service.getForegroundServiceType(), service.getForegroundServiceType() & declared);
    }

    @Test
    public void theOtherServicesGoToTheForegroundAsTheirManifestDeclares() throws Exception {
        // free talk from a host's recording device (recording strategy 3), as FeatureAi hands it in
        FeatureAi.getInstance().setRecordingStrategy(3).setRecordingDevice((IRecordingDevice) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IRecordingDevice.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        // other apps' audio once the user has granted the capture
        Intent granted = new Intent().putExtra("result_code", Activity.RESULT_OK).putExtra("result_data", new Intent());
        // Only SystemAudioRecordService is built with an Intent and given startCommand, carrying
        // the granted capture result.
        List<ServiceController<? extends Service>> services = List.of(
                Robolectric.buildService(AiCallRecordService.class).create(),
                Robolectric.buildService(SystemAudioRecordService.class, granted).create().startCommand(0, 1),
                Robolectric.buildService(AudioPlaybackService.class).create(),
                Robolectric.buildService(FreeTalkBgService.class).create(),
                Robolectric.buildService(DeviceRecordLiveService.class).create(), // before the card's, which stops it
                Robolectric.buildService(CardRecordBgService.class).create());
        // Each service is checked, then destroyed before the next one is checked.
        for (ServiceController<? extends Service> service : services) {
            assertInTheForegroundAsDeclared(service.get());
            service.destroy();
        }
    }

    @Test
    public void aiCallClosedAsItStartsStaysClosed() {
        // The test has no assertion; it passes if nothing throws while the scheduled work runs
        // after the close.
        Application app = RuntimeEnvironment.getApplication();
        AiCallRecordService recorder = Robolectric.buildService(AiCallRecordService.class).create().get();
        // Registers the recorder's binder, so the view model's bindService connects to this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AiCallRecordService.class), recorder.onBind(new Intent()));
        AIChatCallViewModel vm = new AIChatCallViewModel();
        vm.startAICall();
        shadowOf(Looper.getMainLooper()).idle(); // the microphone service binds; recognition is due 500 ms later
        vm.onCleared(); // the call screen is closed before that
        // Moves the clock a second ahead, past the 500 ms at which recognition was due, so that
        // work runs after onCleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aiCallMutedBeforeItStarts() {
        // Passes if mute and unMute before any call start, followed by onCleared, throw nothing.
        FeatureAi.getInstance().setUseIflyApi(false); // overseas with SparkChain and Azure
        AIChatCallViewModel vm = new AIChatCallViewModel();
        vm.mute(); // the call screen's mute button, tapped while its usage check still runs
        vm.unMute();
        vm.onCleared();
    }

    @Test
    public void chatAnswersTheQuestion() throws Exception {
        AIChatViewModel vm = new AIChatViewModel();
        // A one-element array lets the observer lambda store the latest list.
        List<?>[] list = new List<?>[1];
        vm.getAiChatListLiveData().observeForever(l -> list[0] = l);
        String[] ended = new String[1];
        vm.getAiChatEndLiveData().observeForever(sid -> ended[0] = sid);

        // As AIChatActivity sends a turn: the question under its own sid, a placeholder reply.
        assertTrue(vm.chat("1t", "how are you"));
        // The question is added under sid "0t" and the placeholder reply under "1t", the sid
        // passed to chat.
        vm.addNewMsg("0t", 0, "how are you");
        vm.addNewMsg("1t", 1, "...");
        // The end event carries the sid of the turn that finished.
        waitFor(() -> "1t".equals(ended[0]));
        // Still two rows: the answer replaces the placeholder at index 1 instead of adding a row.
        waitFor(() -> list[0].size() == 2 && !vm.isChatting());
        AIChatListItem reply = (AIChatListItem) list[0].get(1);
        assertEquals("1t", reply.getSid());
        assertEquals("You said: how are you", reply.getMsg());
    }

    @Test
    public void closedChatsLetTheirRecognitionGo() throws Exception {
        AIChatViewModel chat = new AIChatViewModel();
        AIImageUnderstandingViewModel image = new AIImageUnderstandingViewModel();
        chat.onCleared();
        image.onCleared();
        // Both view models must shut down their recognition executor on onCleared.
        assertTrue(recognitionShutDown(chat) && recognitionShutDown(image));
    }

    /**
     * Reads the private fields asrModel and executorService by reflection, so renaming either
     * field breaks this test.
     */
    private static boolean recognitionShutDown(Object vm) throws Exception {
        Field field = vm.getClass().getDeclaredField("asrModel");
        field.setAccessible(true);
        Object asr = field.get(vm);
        Field executor = asr.getClass().getDeclaredField("executorService");
        executor.setAccessible(true);
        return ((ExecutorService) executor.get(asr)).isShutdown();
    }

    @Test
    public void imageQuestionsAreAnswered() throws Exception {
        AIImageUnderstandingViewModel vm = new AIImageUnderstandingViewModel();
        List<?>[] list = new List<?>[1];
        vm.getAiChatListLiveData().observeForever(l -> list[0] = l);

        // As AIImageUnderstandingActivity sends an image it is given with its question, twice.
        assertTrue(vm.startChat(true, "What is this?", new byte[600], true));
        // The second image is sent only after the first turn has finished.
        waitFor(() -> !vm.isChatting());
        assertTrue(vm.startChat(true, "And this one?", new byte[1200], true));
        // Each turn adds three rows, so two turns give six and the answers sit at indexes 2 and 5.
        waitFor(() -> list[0].size() == 6 && ((AIChatImageUnderstandingListItem) list[0].get(5)).getStatus() == 0);
        // The answer names the question and the image size, so each answer can be matched to the
        // bytes sent with it.
        assertEquals("You asked: What is this? (an image of 600 bytes)", ((AIChatImageUnderstandingListItem) list[0].get(2)).getMsg());
        assertEquals("You asked: And this one? (an image of 1200 bytes)", ((AIChatImageUnderstandingListItem) list[0].get(5)).getMsg());
    }

    @Test
    public void drawingSavesTheImage() throws Exception {
        AIChatImageViewModel vm = new AIChatImageViewModel();
        List<?>[] list = new List<?>[1];
        vm.getAiChatListLiveData().observeForever(l -> list[0] = l);

        // chat returns true once the drawing request is accepted under sid "1d".
        assertTrue(vm.chat("1d", "a red cat"));
        waitFor(() -> list[0] != null && !list[0].isEmpty() && !vm.isChatting());
        AIChatListItem image = (AIChatListItem) list[0].get(0);
        assertEquals("1d", image.getSid());
        // The drawn image is saved to a file; decoding it gives a 64-pixel-wide bitmap.
        assertEquals(64, BitmapFactory.decodeFile(image.getFilePath()).getWidth());
    }

    @Test
    public void recordingIsSummarisedAndMapped() throws Exception {
        FeatureAi.getInstance().setOversea(false); // in China the summary is iFlytek's template task
        RecordInfoEntity record = new RecordInfoEntity();
        record.setTitle("meeting");
        record.setLang("zh-CN");
        record.setTextData("We open at ten. The rest is detail.");
        CompletableFuture<Long> id = new CompletableFuture<>();
        DatabaseManager.getInstance().addRecordInfo(record, id::complete);

        RecordSummaryViewModel vm = new RecordSummaryViewModel();
        // The insert is asynchronous; get waits up to ten seconds for the id.
        vm.setId(id.get(10, TimeUnit.SECONDS));
        int[] loaded = new int[1];
        // Counts every mind-map status change to tell when the record has loaded.
        vm.getMindMapStatusLiveData().observeForever(s -> loaded[0]++);
        String[] summary = new String[1];
        vm.getSummaryLiveData().observeForever(s -> summary[0] = s);
        vm.fetchRecordInfo();
        waitFor(() -> loaded[0] == 2); // the initial state, then the record's

        // As RecordSummaryActivity does: a submitted task is then polled for its result.
        vm.textSummary(SolTemplate.GENERAL, new RecordSummaryViewModel.SummaryCallback() {
            // onSuccess starts polling; onFail writes into summary, so a failure shows its message
            // in the assertion.
            public void onStart() {
            }

            public void onSuccess() {
                vm.startQueryTaskResult();
            }

            public void onEstimatedCost(int milliseconds) {
            }

            public void onFail(String msg) {
                summary[0] = "failed: " + msg;
            }
        });
        // Waits for the summary status to reach SUCCESS, not just for a first value.
        waitFor(() -> vm.getSummaryStatusLiveData().getValue() == RecordSummaryViewModel.SummaryStatus.SUCCESS);
        // The expected summary is the first sentence of the stored text.
        assertEquals("We open at ten.", summary[0]);
        CompletableFuture<RecordInfoEntity> saved = new CompletableFuture<>();
        DatabaseManager.getInstance().getRecordInfo(id.get(), saved::complete);
        // The summary is also kept with the record in the database.
        assertEquals("We open at ten.", saved.get(10, TimeUnit.SECONDS).getSummaryData());

        // The mind-map tab, the same way: a submitted task is polled for its outline.
        String[] mindMap = new String[1];
        // The mind map follows the same submit-then-poll steps through generateMindMap and
        // startQueryMindMapResult.
        vm.getMindMapLiveData().observeForever(m -> mindMap[0] = m);
        vm.generateMindMap(new RecordSummaryViewModel.MindMapCallback() {
            public void onStart() {
            }

            public void onSuccess() {
                vm.startQueryMindMapResult();
            }

            public void onEstimatedCost(int milliseconds) {
            }

            public void onFail(String msg) {
            }
        });
        waitFor(() -> vm.getMindMapStatusLiveData().getValue() == RecordSummaryViewModel.SummaryStatus.SUCCESS);
        // trim removes surrounding whitespace, so only the outline text is compared.
        assertEquals("# Outline\n- We open at ten.", mindMap[0].trim());
    }

    @Test
    public void simultaneousInterpretationShowsWhatIsHeard() throws Exception {
        // The microphone: the recording service as the system binds it, hearing a loud 16 kHz
        // sound in real time.
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates and starts the service; its binder is registered so the view
        // model's bindService connects to it.
        AudioRecordService service = Robolectric.setupService(AudioRecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioRecordService.class),
                service.onBind(new Intent()));
        assertInTheForegroundAsDeclared(service);
        // Every read fills the buffer with the byte 0x40 and sleeps size / 32 ms, which is 32000
        // bytes a second, or 16 kHz 16-bit mono in real time: a 3200-byte read takes 100 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, (byte) 0x40);
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });

        SimulInterpViewModel vm = new SimulInterpViewModel();
        List<?>[] list = new List<?>[1];
        vm.getSimulInterpListLiveData().observeForever(l -> list[0] = l);
        // A no-op observer keeps the record-time LiveData observed while the session runs.
        vm.getRecordTimeLiveData().observeForever(t -> {
        });
        vm.startRecord("en-US", "zh-CN");
        waitFor(() -> list[0] != null && !list[0].isEmpty());
        SimulInterpListItem heard = (SimulInterpListItem) list[0].get(0);
        // The first row's source text holds the language code and one second of audio.
        assertEquals("[en-US 1 s]", heard.getSrc());
        vm.stopRecord();
        // Stopping is asynchronous; waits until recognition reports it is no longer running.
        waitFor(() -> !vm.isRTASRRunning());
    }

    @Test
    public void videoTranslationStoppedAtOnceLeavesNoCaptureBound() {
        Application app = RuntimeEnvironment.getApplication();
        VideoTranslationViewModel vm = new VideoTranslationViewModel();
        // the user grants the capture, then starts and stops before the capture service connects
        vm.setMediaProjectionData(Activity.RESULT_OK, new Intent());
        // startRecord is followed at once by stopRecord, before the capture service connects.
        vm.startRecord("en-US", "zh-CN");
        vm.stopRecord();
        // No service connection may stay registered after the early stop.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void multimodalChatSessionRunsInTheForegroundAsTheMicrophone() throws Exception {
        // Built from an empty list and a null second argument, only so the session can start.
        FeatureAi.getInstance().setMultimodalChatConfig(MultimodalChatConfig.createMultimodalChatConfig(new ArrayList<>(), null));
        MultimodalAIChatBgService service = Robolectric.setupService(MultimodalAIChatBgService.class);
        // The session is started through static methods while the service instance is checked for
        // its foreground type.
        MultimodalAIChatBgService.startSession();
        assertInTheForegroundAsDeclared(service);
        MultimodalAIChatBgService.stopSession();
    }
}
