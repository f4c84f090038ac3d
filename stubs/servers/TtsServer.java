package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for iFlytek's online TTS (WebSocket /v2/tts, used by
 * com.selviro.ai.model.TTSModelImplIfApi). No voice is rebuilt: each character of the text becomes
 * 80 ms (at the default speed 50; 80 * 50 / speed ms at another) of a sine tone whose pitch follows
 * the character (16 kHz 16-bit mono PCM, the "raw" format the app asks for), sent in frames of
 * status 1 and a last frame of status 2.
 */
final class TtsServer {

    private static final int SAMPLES_PER_CHAR = 1280;

    private TtsServer() {
    }

    static void register(LoopbackServer server) {
        server.onSocket("/v2/tts", () -> (socket, text, binary) -> {
            if (text == null) return;
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            String words = new String(Base64.getDecoder().decode(
                    request.getAsJsonObject("data").get("text").getAsString()), StandardCharsets.UTF_8);
            JsonObject business = request.getAsJsonObject("business");
            int speed = business != null && business.has("speed") ? Math.max(1, business.get("speed").getAsInt()) : 50;
            int samples = SAMPLES_PER_CHAR * 50 / speed;
            int[] chars = words.codePoints().toArray();
            for (int i = 0; i < chars.length; i++) {
                byte[] pcm = new byte[samples * 2];
                double hz = Character.isWhitespace(chars[i]) ? 0 : 200 + chars[i] % 600;
                for (int s = 0; s < samples; s++) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * hz * s / 16000));
                    pcm[2 * s] = (byte) sample;
                    pcm[2 * s + 1] = (byte) (sample >> 8);
                }
                socket.send(frame(pcm, i == chars.length - 1 ? 2 : 1, i + 1, chars.length));
            }
            if (chars.length == 0) socket.send(frame(new byte[0], 2, 0, 0));
        });
    }

    private static String frame(byte[] pcm, int status, int done, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("audio", Base64.getEncoder().encodeToString(pcm));
        data.addProperty("status", status);
        data.addProperty("ced", String.valueOf(done * 100 / Math.max(1, total)));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "success");
        reply.addProperty("sid", "tts" + System.nanoTime());
        reply.add("data", data);
        return reply.toString();
    }
}
