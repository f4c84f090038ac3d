/*
 * Translates between the program's multimodal session objects and the JSON text events of a
 * realtime conversation socket. Each outbound method builds one event through event(), which
 * stamps a fresh random event_id and the type. A small EventObject wrapper then adds the payload
 * and serialises it. sessionUpdate turns a MultimodalSessionConfig into the session.update event,
 * and the buffer, response and function-result methods produce the per-turn control events.
 * parseEvent goes the other way: eventKind maps the incoming type string to a
 * MultimodalEvent.Kind, and only the fields that kind carries are copied into the builder. The
 * class keeps no mutable state beyond one shared Gson instance.
 */
package com.selviro.ai.model.multimodalai.qwenomni;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.selviro.ai.model.multimodalai.MultimodalEvent;
import com.selviro.ai.model.multimodalai.MultimodalFunctionTool;
import com.selviro.ai.model.multimodalai.MultimodalSessionConfig;
import com.selviro.ai.model.multimodalai.MultimodalToolResult;

import java.util.Base64;
import java.util.UUID;

final class QwenOmniRealtimeProtocol {
    /**
     * Gson is used only to parse tool schemas and incoming payloads; outgoing strings come from
     * JsonObject.toString().
     */
    private static final Gson GSON = new Gson();

    /**
     * Text is always requested; audio is added to modalities only for TEXT_AND_AUDIO output, so
     * any other output mode asks for a text-only reply.
     */
    String sessionUpdate(MultimodalSessionConfig config, String inputTranscriptionModel) {
        JsonObject session = new JsonObject();
        JsonArray modalities = new JsonArray();
        modalities.add("text");
        if (config.getOutputMode() == MultimodalSessionConfig.OutputMode.TEXT_AND_AUDIO) {
            modalities.add("audio");
        }
        session.add("modalities", modalities);
        // addString skips null and empty values, so an unset voice leaves the key out instead of
        // sending an empty string.
        addString(session, "voice", config.getVoice());
        session.addProperty("input_audio_format", "pcm");
        session.addProperty("output_audio_format", "pcm");

        // The audio formats are fixed whatever the config says: PCM in at 16000 Hz and PCM out at
        // 24000 Hz. appendAudio sends bytes unchanged, so captured audio has to be in the declared
        // input format already.
        JsonObject audio = new JsonObject();
        JsonObject input = new JsonObject();
        JsonObject inputFormat = new JsonObject();
        inputFormat.addProperty("type", "pcm");
        inputFormat.addProperty("sample_rate", 16000);
        input.add("format", inputFormat);
        audio.add("input", input);
        JsonObject output = new JsonObject();
        JsonObject outputFormat = new JsonObject();
        outputFormat.addProperty("type", "pcm");
        outputFormat.addProperty("sample_rate", 24000);
        output.add("format", outputFormat);
        audio.add("output", output);
        session.add("audio", audio);

        addString(session, "instructions", config.getInstructions());
        // When transcription is off, the key is written as JSON null rather than left out;
        // turn_detection below does the same for MANUAL mode.
        if (config.isInputTranscriptionEnabled()) {
            JsonObject transcription = new JsonObject();
            transcription.addProperty("model", inputTranscriptionModel);
            session.add("input_audio_transcription", transcription);
        } else {
            session.add("input_audio_transcription", JsonNull.INSTANCE);
        }
        MultimodalSessionConfig.VadConfig vad = config.getVadConfig();
        // With turn_detection null, the caller drives turns itself through commitInput and
        // createResponse.
        if (vad.getMode() == MultimodalSessionConfig.VadMode.MANUAL) {
            session.add("turn_detection", JsonNull.INSTANCE);
        } else {
            JsonObject turn = new JsonObject();
            // Any mode that is neither MANUAL nor SERVER_VAD is sent as semantic_vad.
            turn.addProperty("type", vad.getMode() == MultimodalSessionConfig.VadMode.SERVER_VAD
                    ? "server_vad" : "semantic_vad");
            turn.addProperty("threshold", vad.getThreshold());
            turn.addProperty("prefix_padding_ms", vad.getPrefixPaddingMs());
            turn.addProperty("silence_duration_ms", vad.getSilenceDurationMs());
            turn.addProperty("create_response", vad.shouldCreateResponse());
            turn.addProperty("interrupt_response", vad.shouldInterruptResponse());
            session.add("turn_detection", turn);
        }
        // max_tokens and temperature are sent only when configured, so unset values leave the
        // server's own defaults in place.
        if (config.getMaxTokens() != null) {
            session.addProperty("max_tokens", config.getMaxTokens());
        }
        if (config.getTemperature() != null) {
            session.addProperty("temperature", config.getTemperature());
        }
        if (!config.getTools().isEmpty()) {
            JsonArray tools = new JsonArray();
            for (MultimodalFunctionTool tool : config.getTools()) {
                JsonObject definition = new JsonObject();
                definition.addProperty("name", tool.getName());
                addString(definition, "description", tool.getDescription());
                // The schema string is parsed so it nests as a structured object, not as a quoted
                // string. A schema that is not valid JSON makes Gson throw here, and no event is
                // returned. Each tool is wrapped as {"type":"function","function":{...}}.
                definition.add("parameters", GSON.fromJson(tool.getParametersJsonSchema(), JsonObject.class));
                JsonObject wrapper = new JsonObject();
                wrapper.addProperty("type", "function");
                wrapper.add("function", definition);
                tools.add(wrapper);
            }
            session.add("tools", tools);
        }
        return event("session.update").add("session", session).toString();
    }

    /**
     * Only the slice pcm[offset, offset+length) is copied and Base64-encoded. A range outside the
     * array makes System.arraycopy in copyRange throw.
     */
    String appendAudio(byte[] pcm, int offset, int length) {
        String encoded = Base64.getEncoder().encodeToString(copyRange(pcm, offset, length));
        return event("input_audio_buffer.append").addProperty("audio", encoded).toString();
    }

    String appendImage(byte[] jpeg) {
        String encoded = Base64.getEncoder().encodeToString(jpeg);
        return event("input_image_buffer.append").addProperty("image", encoded).toString();
    }

    String commitInput() { return event("input_audio_buffer.commit").toString(); }

    String clearInput() { return event("input_audio_buffer.clear").toString(); }

    String createResponse() { return event("response.create").toString(); }

    String cancelResponse() { return event("response.cancel").toString(); }

    /**
     * Each result becomes a function_call_output item with a random id prefixed "item_". Its
     * call_id must match the callId read from an earlier parsed event for that call.
     */
    String functionResult(MultimodalToolResult result) {
        JsonObject item = new JsonObject();
        item.addProperty("id", "item_" + compactUuid());
        item.addProperty("type", "function_call_output");
        item.addProperty("call_id", result.getCallId());
        item.addProperty("output", result.getOutput());
        return event("conversation.item.create").add("item", item).toString();
    }

    /**
     * Gson parse errors and an empty payload, which Gson parses to null, both surface as
     * IllegalArgumentException, so callers handle one exception type.
     */
    MultimodalEvent parseEvent(String payload) {
        JsonObject root;
        try {
            root = GSON.fromJson(payload, JsonObject.class);
        } catch (JsonParseException | IllegalStateException exception) {
            throw new IllegalArgumentException("Malformed Qwen realtime event", exception);
        }
        if (root == null) throw new IllegalArgumentException("Qwen realtime event is empty");
        String type = string(root, "type");
        MultimodalEvent.Kind kind = eventKind(type);
        // The raw payload is kept on every event. The shared ids are read for all kinds; absent
        // ones stay null, and a missing output_index becomes -1.
        MultimodalEvent.Builder builder = new MultimodalEvent.Builder(kind, type, payload)
                .eventId(string(root, "event_id"))
                .responseId(string(root, "response_id"))
                .itemId(string(root, "item_id"))
                .outputIndex(integer(root, "output_index", -1))
                .callId(string(root, "call_id"));
        switch (kind) {
            case OUTPUT_TEXT_DELTA:
                builder.text(string(root, "delta"));
                break;
            case OUTPUT_TEXT_DONE:
                // audio_transcript.done carries the full text under transcript and text.done
                // carries it under text, so whichever is present is used.
                builder.text(firstNonNull(string(root, "transcript"), string(root, "text")));
                break;
            case INPUT_TRANSCRIPT_DELTA:
                builder.text(string(root, "text")).stash(string(root, "stash")); break;
            case INPUT_TRANSCRIPT_DONE:
                builder.text(string(root, "transcript")); break;
            case OUTPUT_AUDIO_DELTA:
                // A missing delta leaves audio unset. Invalid Base64 is rethrown with a message
                // naming the event source.
                String encoded = string(root, "delta");
                if (encoded != null) {
                    try { builder.audio(Base64.getDecoder().decode(encoded)); }
                    catch (IllegalArgumentException exception) {
                        throw new IllegalArgumentException("Invalid Base64 audio in Qwen event", exception);
                    }
                }
                break;
            case FUNCTION_ARGUMENTS_DELTA:
                builder.arguments(string(root, "delta")); break;
            case FUNCTION_ARGUMENTS_DONE:
                builder.functionName(string(root, "name")).arguments(string(root, "arguments")); break;
            case RESPONSE_CREATED:
            case RESPONSE_DONE:
                // When a response object is present, its id replaces the top-level response_id set
                // above, even if that nested id is absent.
                JsonObject response = object(root, "response");
                if (response != null) builder.responseId(string(response, "id"));
                break;
            case ERROR:
                // Each error detail is read from the nested error object; without that object the
                // event carries no error fields.
                JsonObject error = object(root, "error");
                if (error != null)
                    builder.errorType(string(error, "type")).errorCode(string(error, "code"))
                            .errorMessage(string(error, "message")).errorParameter(string(error, "param"));
                break;
            default:
                break;
        }
        return builder.build();
    }

    /**
     * Text deltas and spoken-reply transcript deltas share the same OUTPUT_TEXT kinds, so
     * consumers see both as ordinary text. A null or unlisted type becomes UNKNOWN, and parseEvent
     * still returns that event with its payload.
     */
    private static MultimodalEvent.Kind eventKind(String type) {
        if (type == null) return MultimodalEvent.Kind.UNKNOWN;
        switch (type) {
            case "session.created": return MultimodalEvent.Kind.SESSION_CREATED;
            case "session.updated": return MultimodalEvent.Kind.SESSION_UPDATED;
            case "input_audio_buffer.speech_started": return MultimodalEvent.Kind.INPUT_SPEECH_STARTED;
            case "input_audio_buffer.speech_stopped": return MultimodalEvent.Kind.INPUT_SPEECH_STOPPED;
            case "input_audio_buffer.committed": return MultimodalEvent.Kind.INPUT_COMMITTED;
            case "input_audio_buffer.cleared": return MultimodalEvent.Kind.INPUT_CLEARED;
            case "conversation.item.input_audio_transcription.delta": return MultimodalEvent.Kind.INPUT_TRANSCRIPT_DELTA;
            case "conversation.item.input_audio_transcription.completed": return MultimodalEvent.Kind.INPUT_TRANSCRIPT_DONE;
            case "response.created": return MultimodalEvent.Kind.RESPONSE_CREATED;
            case "response.done": return MultimodalEvent.Kind.RESPONSE_DONE;
            case "response.audio.delta": return MultimodalEvent.Kind.OUTPUT_AUDIO_DELTA;
            case "response.audio.done": return MultimodalEvent.Kind.OUTPUT_AUDIO_DONE;
            case "response.text.delta":
            case "response.audio_transcript.delta": return MultimodalEvent.Kind.OUTPUT_TEXT_DELTA;
            case "response.text.done":
            case "response.audio_transcript.done": return MultimodalEvent.Kind.OUTPUT_TEXT_DONE;
            case "response.function_call_arguments.delta": return MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DELTA;
            case "response.function_call_arguments.done": return MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DONE;
            case "error": return MultimodalEvent.Kind.ERROR;
            default: return MultimodalEvent.Kind.UNKNOWN;
        }
    }

    /**
     * Every outgoing event gets "event_" plus 32 hex characters from a random UUID.
     */
    private static EventObject event(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("event_id", "event_" + compactUuid());
        json.addProperty("type", type);
        return new EventObject(json);
    }

    private static void addString(JsonObject target, String key, String value) {
        if (value != null && !value.isEmpty()) target.addProperty(key, value);
    }

    private static byte[] copyRange(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }

    private static JsonObject object(JsonObject root, String key) {
        JsonElement element = root.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * An absent key or JSON null gives null; primitive values such as numbers come back in their
     * text form.
     */
    private static String string(JsonObject root, String key) {
        JsonElement element = root.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * An absent key or JSON null returns the fallback; parseEvent passes -1, so a missing
     * output_index reads as -1.
     */
    private static int integer(JsonObject root, String key, int fallback) {
        JsonElement element = root.get(key);
        return element == null || element.isJsonNull() ? fallback : element.getAsInt();
    }

    private static String compactUuid() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String firstNonNull(String first, String second) {
        return first != null ? first : second;
    }

    /**
     * add and addProperty return the same wrapper so event builders can chain; toString yields
     * compact JSON.
     */
    private static final class EventObject {
        private final JsonObject json;
        EventObject(JsonObject json) { this.json = json; }
        EventObject add(String key, JsonElement value) { json.add(key, value); return this; }
        EventObject addProperty(String key, String value) { json.addProperty(key, value); return this; }
        @Override public String toString() { return json.toString(); }
    }
}
