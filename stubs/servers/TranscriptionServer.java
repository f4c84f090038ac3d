package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for Microsoft's fast transcription (com.selviro.ai.api.AzureSpeechTranscriptionApi,
 * POST speechtotext/transcriptions:transcribe, multipart audio and definition). No speech
 * recogniser is rebuilt: the audio's length is taken from its bytes (16 kHz 16-bit mono) and each
 * second becomes one phrase that names its time span and the requested locale.
 */
final class TranscriptionServer {

    private TranscriptionServer() {
    }

    static void register(LoopbackServer server) {
        server.on("/speechtotext/transcriptions:transcribe", r -> {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            int localeAt = body.indexOf("\"locales\"");
            String locale = localeAt < 0 ? "en-US" : body.substring(localeAt).split("\"")[3];
            long millis = Math.max(0, r.body.length - 1024) * 1000L / 32000;
            JsonArray phrases = new JsonArray();
            StringBuilder all = new StringBuilder();
            for (long start = 0; start < millis; start += 1000) {
                long length = Math.min(1000, millis - start);
                String text = "[" + locale + " " + start / 1000.0 + "-" + (start + length) / 1000.0 + "s]";
                JsonObject phrase = new JsonObject();
                phrase.addProperty("offsetMilliseconds", start);
                phrase.addProperty("durationMilliseconds", length);
                phrase.addProperty("text", text);
                phrase.addProperty("locale", locale);
                phrase.addProperty("channel", 0);
                phrases.add(phrase);
                all.append(all.length() == 0 ? "" : " ").append(text);
            }
            JsonObject combined = new JsonObject();
            combined.addProperty("channel", 0);
            combined.addProperty("text", all.toString());
            JsonArray combinedPhrases = new JsonArray();
            combinedPhrases.add(combined);
            JsonObject reply = new JsonObject();
            reply.addProperty("durationMilliseconds", millis);
            reply.add("combinedPhrases", combinedPhrases);
            reply.add("phrases", phrases);
            return reply.toString();
        });
    }
}
