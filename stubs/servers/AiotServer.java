package servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Stands in for iFlytek's AIoT agent chat (WebSocket /gw/ws/open/api/v2/agentChat, used by
 * com.selviro.ai.model.multimodalai.xfyunaiot.XfyunAiotConversationModel). No speech or language
 * model is rebuilt: a voice turn ends at end_audio or where the audio pauses (vad_start at the first
 * loud sample, vad_end after 0.6 s of near-silent samples), and its "transcript" names how much
 * audio the turn held; a text task's is its user_input. The agent answers with a sentence about it,
 * plus silent 24 kHz PCM as long as the audio was.
 */
final class AiotServer {

    private static final String SUCCESS = "20000001";
    /** Samples below this size are near-silent; a pause is this many of them in a row (0.6 s). */
    private static final int QUIET = 500, PAUSE_SAMPLES = 9600;

    private AiotServer() {
    }

    static void register(LoopbackServer server) {
        server.onSocket("/gw/ws/open/api/v2/agentChat", () -> new LoopbackServer.SocketHandler() {
            private String taskId;
            private int audioBytes;
            private int images;
            private int quietRun;
            private boolean speech;

            @Override
            public void onMessage(LoopbackServer.WebSocket socket, String text, byte[] binary) throws IOException {
                if (binary != null) {
                    audioBytes += binary.length;
                    for (int i = 0; i + 1 < binary.length; i += 2) {
                        boolean quiet = Math.abs((short) ((binary[i] & 0xFF) | (binary[i + 1] << 8))) < QUIET;
                        quietRun = quiet ? quietRun + 1 : 0;
                        if (!quiet && !speech) send(socket, "vad_start", new JsonObject());
                        speech |= !quiet;
                        if (speech && quietRun >= PAUSE_SAMPLES) {
                            speech = false;
                            send(socket, "vad_end", new JsonObject());
                            answer(socket, "(" + audioBytes / 32 + " ms of audio)", true);
                        }
                    }
                    return;
                }
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                JsonObject payload = message.getAsJsonObject("payload");
                taskId = message.getAsJsonObject("header").get("task_id").getAsString();
                switch (message.getAsJsonObject("header").get("action").getAsString()) {
                    case "start_task":
                        audioBytes = 0;
                        images = payload.has("images") ? payload.getAsJsonArray("images").size() : 0;
                        send(socket, "task_started", new JsonObject());
                        if ("text".equals(payload.get("input_mode").getAsString())) {
                            JsonElement input = payload.get("user_input");
                            answer(socket, input == null ? "(" + images + " images)" : input.getAsString(), false);
                        }
                        break;
                    case "end_audio":
                        answer(socket, "(" + audioBytes / 32 + " ms of audio)", true);
                        break;
                    case "terminate_task":
                        send(socket, "task_terminated", new JsonObject());
                        break;
                    case "end_task":
                        send(socket, "task_ended", new JsonObject());
                        break;
                    default:
                        break;
                }
            }

            private void answer(LoopbackServer.WebSocket socket, String heard, boolean voice) throws IOException {
                send(socket, "text_output", output("asr_final_text", heard));
                String answer = "I heard " + heard + ".";
                send(socket, "text_output", output("agent_response_text", answer));
                if (voice) {
                    JsonObject format = new JsonObject();
                    format.addProperty("audio_codec", "pcm");
                    format.addProperty("sample_rate", 24000);
                    format.addProperty("channels", 1);
                    send(socket, "audio_response_start", format);
                    // The reply audio is all zero bytes, not synthesized speech: 1.5 times the
                    // received byte count (24 kHz out against the 32 bytes per ms assumed for
                    // input), cleared to an even length so it holds whole 16-bit samples.
                    socket.send(new byte[audioBytes * 3 / 2 & ~1]);
                    send(socket, "audio_response_end", new JsonObject());
                    audioBytes = 0;
                }
                send(socket, "task_ended", new JsonObject());
            }

            private JsonObject output(String type, String result) {
                JsonObject output = new JsonObject();
                output.addProperty("type", type);
                output.addProperty("result", result);
                return output;
            }

            private void send(LoopbackServer.WebSocket socket, String action, JsonObject payload) throws IOException {
                JsonObject header = new JsonObject();
                header.addProperty("action", action);
                header.addProperty("code", SUCCESS);
                header.addProperty("task_id", taskId);
                JsonObject message = new JsonObject();
                message.add("header", header);
                message.add("payload", payload);
                socket.send(message.toString());
            }
        });
    }
}
