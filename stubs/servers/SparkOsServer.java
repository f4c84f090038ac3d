package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for iFlytek SparkOS's spoken-chat WebSocket (/v1/openapi/chat, used by
 * VoiceAssistantModelImplSpark and AIChatCallModelImplSpark). No recogniser, language model or
 * voice is rebuilt: an energy check on the 16 kHz 16-bit audio finds speech (event Bos) and its end
 * (event Eos, after 0.6 s of quiet or the last frame); each utterance is then answered with a
 * recognition result naming its length, a two-frame answer text and silent speech audio, all as
 * binary frames like the service's.
 */
final class SparkOsServer {

    private static final int LOUD = 500, QUIET_FRAMES_TO_END = 15, BYTES_PER_MS = 32;

    private SparkOsServer() {
    }

    static void register(LoopbackServer server) {
        server.onSocket("/v1/openapi/chat", () -> new LoopbackServer.SocketHandler() {
            private long speechBytes, quietBytes;
            private int quietFrames;
            private boolean speaking;

            @Override
            public void onMessage(LoopbackServer.WebSocket socket, String text, byte[] binary) throws java.io.IOException {
                if (text == null) return;
                JsonObject audio = JsonParser.parseString(text).getAsJsonObject()
                        .getAsJsonObject("payload").getAsJsonObject("audio");
                byte[] pcm = Base64.getDecoder().decode(audio.get("audio").getAsString());
                long sum = 0;
                for (int i = 0; i + 1 < pcm.length; i += 2) sum += Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)));
                boolean loud = pcm.length > 1 && sum / (pcm.length / 2) > LOUD;
                if (loud && !speaking) {
                    speaking = true;
                    send(socket, "event", event("Bos"), 1);
                }
                if (speaking) {
                    speechBytes += pcm.length;
                    quietFrames = loud ? 0 : quietFrames + 1;
                    quietBytes = loud ? 0 : quietBytes + pcm.length;
                    if (quietFrames >= QUIET_FRAMES_TO_END || audio.get("status").getAsInt() == 2) answer(socket);
                }
            }

            private void answer(LoopbackServer.WebSocket socket) throws java.io.IOException {
                long ms = (speechBytes - quietBytes) / BYTES_PER_MS;
                speaking = false;
                speechBytes = 0;
                quietBytes = 0;
                quietFrames = 0;
                send(socket, "event", event("Eos"), 1);
                send(socket, "iat", heard("[" + ms + " ms of speech]"), 2);
                send(socket, "nlp", "I heard ", 0);
                send(socket, "nlp", ms + " ms of speech.", 2);
                JsonObject tts = new JsonObject();
                tts.addProperty("audio", Base64.getEncoder().encodeToString(new byte[(int) Math.min(ms, 2000) * BYTES_PER_MS]));
                tts.addProperty("status", 2);
                JsonObject payload = new JsonObject();
                payload.add("tts", tts);
                frame(socket, payload);
            }

            /** One payload part whose text is base64, as the service sends each part. */
            private void send(LoopbackServer.WebSocket socket, String part, String text, int status) throws java.io.IOException {
                JsonObject body = new JsonObject();
                body.addProperty("text", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
                body.addProperty("status", status);
                JsonObject payload = new JsonObject();
                payload.add(part, body);
                frame(socket, payload);
            }

            private void frame(LoopbackServer.WebSocket socket, JsonObject payload) throws java.io.IOException {
                JsonObject header = new JsonObject();
                header.addProperty("code", 0);
                header.addProperty("message", "success");
                header.addProperty("sid", "spark" + System.identityHashCode(this));
                JsonObject reply = new JsonObject();
                reply.add("header", header);
                reply.add("payload", payload);
                socket.send(reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String event(String key) {
        JsonObject event = new JsonObject();
        event.addProperty("key", key);
        return event.toString();
    }

    /** A recognition result: the words under text.ws[].cw[].w. */
    private static String heard(String words) {
        JsonObject text = new JsonObject();
        text.add("ws", IstServer.words(words));
        JsonObject result = new JsonObject();
        result.add("text", text);
        return result.toString();
    }
}
