package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

/**
 * Stands in for iFlytek's streaming speech recognition (IST, WebSocket /v2/ist, used by the *IfApi
 * ASR, real-time transcription, free-talk, voice-assistant and AI-call models). No recogniser is
 * rebuilt: for each second of 16 kHz 16-bit audio within a sentence (from a loud sample to the
 * pause that ends it) it sends a partial result naming the language and the time heard so far,
 * and it ends a sentence with a final result (sub_end) naming the time
 * heard so far where the audio pauses (0.6 s of near-silent samples after a loud one) and when the
 * last frame (status 2) comes.
 */
final class IstServer {

    /** Samples below this size are near-silent; a pause is this many of them in a row (0.6 s). */
    private static final int QUIET = 500, PAUSE_SAMPLES = 9600;

    private IstServer() {
    }

    static void register(LoopbackServer server) {
        server.onSocket("/v2/ist", () -> new LoopbackServer.SocketHandler() {
            private String language = "";
            private long bytes;
            private int sn, quietRun;
            private boolean speech;

            @Override
            public void onMessage(LoopbackServer.WebSocket socket, String text, byte[] binary) throws java.io.IOException {
                if (text == null) return;
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                JsonObject business = frame.getAsJsonObject("business");
                if (business != null && business.has("language_name")) language = business.get("language_name").getAsString();
                JsonObject data = frame.getAsJsonObject("data");
                long before = bytes;
                byte[] pcm = data.has("audio") ? Base64.getDecoder().decode(data.get("audio").getAsString()) : new byte[0];
                bytes += pcm.length;
                boolean pause = false;
                for (int i = 0; i + 1 < pcm.length; i += 2) {
                    boolean quiet = Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))) < QUIET;
                    quietRun = quiet ? quietRun + 1 : 0;
                    speech |= !quiet;
                    if (speech && quietRun >= PAUSE_SAMPLES) {
                        pause = true;
                        speech = false;
                    }
                }
                boolean last = data.get("status").getAsInt() == 2;
                if (last || pause) socket.send(result("[" + language + " " + bytes / 32 + " ms]", true, last));
                if (!last && speech && bytes / 32000 > before / 32000) {
                    socket.send(result("[" + language + " " + bytes / 32000 + " s]", false, false));
                }
            }

            private String result(String words, boolean end, boolean last) {
                JsonObject result = new JsonObject();
                result.add("ws", words(words));
                result.addProperty("sn", ++sn);
                result.addProperty("ls", last);
                result.addProperty("pgs", "rpl");
                result.addProperty("sub_end", end);
                JsonObject data = new JsonObject();
                data.add("result", result);
                data.addProperty("status", last ? 2 : 1);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("message", "success");
                reply.addProperty("sid", "ist" + System.identityHashCode(this));
                reply.add("data", data);
                return reply.toString();
            }
        });
    }

    /** Recognised words in iFlytek's shape: ws[].cw[].w */
    static JsonArray words(String words) {
        JsonObject word = new JsonObject();
        word.addProperty("w", words);
        JsonArray cw = new JsonArray();
        cw.add(word);
        JsonObject ws = new JsonObject();
        ws.add("cw", cw);
        JsonArray wsArray = new JsonArray();
        wsArray.add(ws);
        return wsArray;
    }
}
