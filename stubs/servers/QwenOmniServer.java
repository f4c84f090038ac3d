package servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Base64;

/**
 * Stands in for the Qwen-Omni realtime service (DashScope WebSocket /api-ws/v1/realtime, used by
 * com.selviro.ai.model.multimodalai.qwenomni.QwenOmniRealtimeModel). No speech or language model
 * is rebuilt: it keeps the session's input, names how much audio and how many images a committed
 * turn held as the "heard" transcript, answers with a sentence about it, and sends silent 24 kHz
 * audio as long as that input was. A turn is committed by the client or, with turn detection on,
 * where the audio pauses (speech_started at the first loud sample, then speech_stopped, the commit
 * and the answer after the session's silence_duration_ms of near-silent samples).
 */
final class QwenOmniServer {

    /** Samples below this size are near-silent. */
    private static final int QUIET = 500;

    private QwenOmniServer() {
    }

    static void register(LoopbackServer server) {
        server.onSocket("/api-ws/v1/realtime", () -> new LoopbackServer.SocketHandler() {
            private int audioBytes, images, committedBytes, committedImages, responses, pauseSamples, quietRun;
            private boolean speech;

            @Override
            public void onOpen(LoopbackServer.WebSocket socket) throws IOException {
                send(socket, "session.created", null);
            }

            @Override
            public void onMessage(LoopbackServer.WebSocket socket, String text, byte[] binary) throws IOException {
                JsonObject event = JsonParser.parseString(text).getAsJsonObject();
                switch (event.get("type").getAsString()) {
                    case "session.update":
                        JsonElement turn = event.getAsJsonObject("session").get("turn_detection");
                        pauseSamples = turn.isJsonObject() ? turn.getAsJsonObject().get("silence_duration_ms").getAsInt() * 16 : 0;
                        send(socket, "session.updated", null);
                        break;
                    case "input_audio_buffer.append":
                        byte[] pcm = Base64.getDecoder().decode(event.get("audio").getAsString());
                        audioBytes += pcm.length;
                        for (int i = 0; pauseSamples > 0 && i + 1 < pcm.length; i += 2) {
                            boolean quiet = Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))) < QUIET;
                            quietRun = quiet ? quietRun + 1 : 0;
                            if (!quiet && !speech) send(socket, "input_audio_buffer.speech_started", null);
                            speech |= !quiet;
                            if (speech && quietRun >= pauseSamples) {
                                speech = false;
                                send(socket, "input_audio_buffer.speech_stopped", null);
                                commit(socket);
                                respond(socket);
                            }
                        }
                        break;
                    case "input_image_buffer.append":
                        images++;
                        break;
                    case "input_audio_buffer.clear":
                        audioBytes = 0;
                        images = 0;
                        send(socket, "input_audio_buffer.cleared", null);
                        break;
                    case "input_audio_buffer.commit":
                        commit(socket);
                        break;
                    case "response.create":
                        respond(socket);
                        break;
                    case "response.cancel":
                        send(socket, "response.done", response());
                        break;
                    default:
                        break;
                }
            }

            private void commit(LoopbackServer.WebSocket socket) throws IOException {
                committedBytes = audioBytes;
                committedImages = images;
                audioBytes = 0;
                images = 0;
                send(socket, "input_audio_buffer.committed", null);
                JsonObject heard = new JsonObject();
                heard.addProperty("transcript", heard());
                send(socket, "conversation.item.input_audio_transcription.completed", heard);
            }

            private String heard() {
                return "(" + committedBytes / 32 + " ms of audio, " + committedImages + " images)";
            }

            private JsonObject response() {
                JsonObject response = new JsonObject();
                JsonObject inner = new JsonObject();
                inner.addProperty("id", "resp_" + responses);
                response.add("response", inner);
                return response;
            }

            private void respond(LoopbackServer.WebSocket socket) throws IOException {
                responses++;
                send(socket, "response.created", response());
                String answer = "I heard " + heard() + ".";
                for (String word : answer.split("(?<= )")) {
                    JsonObject delta = new JsonObject();
                    delta.addProperty("delta", word);
                    send(socket, "response.audio_transcript.delta", delta);
                }
                JsonObject audio = new JsonObject();
                audio.addProperty("delta", Base64.getEncoder().encodeToString(new byte[committedBytes * 3 / 2 & ~1]));
                send(socket, "response.audio.delta", audio);
                send(socket, "response.audio.done", null);
                JsonObject done = new JsonObject();
                done.addProperty("transcript", answer);
                send(socket, "response.audio_transcript.done", done);
                send(socket, "response.done", response());
            }
        });
    }

    private static void send(LoopbackServer.WebSocket socket, String type, JsonObject fields) throws IOException {
        JsonObject event = fields == null ? new JsonObject() : fields;
        event.addProperty("type", type);
        event.addProperty("event_id", "event_" + System.nanoTime());
        socket.send(event.toString());
    }
}
