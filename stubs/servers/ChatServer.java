package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for the cloud chat models: iFlytek's chat API (com.selviro.ai.api.IflyAIChatApi, POST
 * /v1/private/s56f331b2, an OpenAI-style body in Base64 both ways) and Azure OpenAI chat
 * completions (ChatGptAzureApi, POST /chat/completions; LLMModelImplGptAzureStream, the same as a
 * server-sent event stream of deltas) and Qwen's OpenAI-compatible image understanding
 * (QwenOmniImageUnderstandingClient, POST /compatible-mode/v1/chat/completions). No language model is rebuilt: the answer
 * repeats the last user message ("You said: ..."), with its word count as the token usage.
 */
final class ChatServer {

    private ChatServer() {
    }

    /** The OpenAI-style completion for an OpenAI-style request body. */
    static JsonObject complete(JsonObject request) {
        String said = "";
        for (JsonElement message : request.getAsJsonArray("messages")) {
            JsonObject m = message.getAsJsonObject();
            if (!"user".equals(m.get("role").getAsString()) || !m.has("content")) continue;
            if (!m.get("content").isJsonArray()) {
                said = m.get("content").getAsString();
                continue;
            }
            // Multimodal content: the text parts, and a note of each image part.
            StringBuilder parts = new StringBuilder();
            for (JsonElement part : m.getAsJsonArray("content")) {
                JsonObject p = part.getAsJsonObject();
                String piece = "text".equals(p.get("type").getAsString()) ? p.get("text").getAsString() : "(an image)";
                parts.append(parts.length() == 0 ? "" : " ").append(piece);
            }
            said = parts.toString();
        }
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", "You said: " + said);
        JsonObject choice = new JsonObject();
        choice.add("message", message);
        choice.addProperty("finish_reason", "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject usage = new JsonObject();
        // Usage counts whitespace-separated words of the last user message plus 3, not model
        // tokens over the whole prompt and answer as OpenAI-style services report them; for
        // example "hello there" gives 5, and an empty message gives 0.
        usage.addProperty("total_tokens", said.trim().isEmpty() ? 0 : said.trim().split("\\s+").length + 3);
        // Only choices and usage are sent, whereas OpenAI-style services also return fields such
        // as id, object, created and model.
        JsonObject completion = new JsonObject();
        completion.add("choices", choices);
        completion.add("usage", usage);
        return completion;
    }

    static void register(LoopbackServer server) {
        server.on("/v1/private/s56f331b2", r -> {
            JsonObject input = JsonParser.parseString(r.text()).getAsJsonObject()
                    .getAsJsonObject("payload").getAsJsonObject("input");
            JsonObject request = JsonParser.parseString(new String(
                    Base64.getDecoder().decode(input.get("text").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject output = new JsonObject();
            output.addProperty("text", Base64.getEncoder().encodeToString(
                    complete(request).toString().getBytes(StandardCharsets.UTF_8)));
            JsonObject payload = new JsonObject();
            payload.add("output", output);
            JsonObject header = new JsonObject();
            header.addProperty("code", 0);
            header.addProperty("message", "success");
            JsonObject body = new JsonObject();
            body.add("header", header);
            body.add("payload", payload);
            return body.toString();
        });
        server.on("/chat/completions", r -> complete(JsonParser.parseString(r.text()).getAsJsonObject()).toString());
        server.on("/compatible-mode/v1/chat/completions", r -> complete(JsonParser.parseString(r.text()).getAsJsonObject()).toString());
        server.on("/openai/deployments/gpt-4o-mini/chat/completions", r -> {
            JsonObject request = JsonParser.parseString(r.text()).getAsJsonObject();
            JsonObject completion = complete(request);
            if (!request.has("stream") || !request.get("stream").getAsBoolean()) return completion.toString();
            // The whole event stream is built before the handler returns, so the client gets no
            // event until every chunk exists, unlike a live stream that sends each delta as it is
            // generated.
            StringBuilder events = new StringBuilder();
            String answer = completion.getAsJsonArray("choices").get(0).getAsJsonObject()
                    .getAsJsonObject("message").get("content").getAsString();
            for (String word : answer.split("(?<= )")) {
                JsonObject delta = new JsonObject();
                delta.addProperty("content", word);
                JsonObject choice = new JsonObject();
                choice.add("delta", delta);
                JsonArray choices = new JsonArray();
                choices.add(choice);
                JsonObject chunk = new JsonObject();
                chunk.add("choices", choices);
                events.append("data: ").append(chunk).append("\n\n");
            }
            JsonObject last = new JsonObject();
            last.add("choices", new JsonArray());
            last.add("usage", completion.get("usage"));
            return events.append("data: ").append(last).append("\n\ndata: [DONE]\n\n").toString();
        });
    }
}
