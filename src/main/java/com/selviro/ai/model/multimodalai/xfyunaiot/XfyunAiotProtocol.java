/*
 * Builds outgoing JSON text frames for a streaming voice and image task protocol, and turns
 * incoming frames into MultimodalEvent objects. Each outgoing message wraps a payload in a
 * header-plus-payload envelope, and every call gets a freshly generated request_id. parseEvent
 * reads the header action and code and the payload type, picks an event kind, and fills in text,
 * tool-call fields or error details; audioEvent wraps binary audio frames. The class holds only a
 * shared Gson and constants, so it keeps no per-session state: callers pass the task id and
 * fallback response id on each call.
 */
package com.selviro.ai.model.multimodalai.xfyunaiot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.selviro.ai.model.multimodalai.MultimodalEvent;
import com.selviro.ai.model.multimodalai.MultimodalFunctionTool;
import com.selviro.ai.model.multimodalai.MultimodalSessionConfig;
import com.selviro.ai.model.multimodalai.MultimodalToolResult;
import com.selviro.ai.util.LogUtil;

import java.util.Base64;
import java.util.UUID;

final class XfyunAiotProtocol {
    private static final Gson GSON = new Gson();
    private static final String TAG = "XfyunAiotProtocol";
    /**
     * A header code equal to this, or a missing code, counts as success; any other code makes
     * parseEvent report ERROR.
     */
    private static final String SUCCESS = "20000001";

    /**
     * Starts a voice task with no user_input; the image is attached only when it is non-null.
     */
    String startTask(
            String taskId,
            MultimodalSessionConfig config,
            String language,
            byte[] jpegImage) {
        return startTask(taskId, config, language, "voice", null, jpegImage);
    }

    /**
     * Starts a text-mode task whose user_input is this fixed prompt. Because inputMode is not
     * "voice", no audio codec or sample-rate fields are sent.
     */
    String imageTask(
            String taskId,
            MultimodalSessionConfig config,
            String language,
            byte[] jpegImage) {
        return startTask(
                taskId,
                config,
                language,
                "text",
                "请结合当前对话和这张图片回答用户。",
                jpegImage);
    }

    private String startTask(
            String taskId,
            MultimodalSessionConfig config,
            String language,
            String inputMode,
            String userInput,
            byte[] jpegImage) {
        JsonObject payload = new JsonObject();
        payload.addProperty("input_mode", inputMode);
        // Only TEXT_AND_AUDIO asks for voice output; every other output mode requests text.
        payload.addProperty(
                "output_mode",
                config.getOutputMode() == MultimodalSessionConfig.OutputMode.TEXT_AND_AUDIO
                        ? "voice" : "text");
        // Input is declared as 16 kHz PCM and output as 24 kHz PCM. audioFormatError rejects any
        // audio_response_start that is not pcm, 24000 and mono, so the output values here must
        // stay in step with that check.
        if ("voice".equals(inputMode)) {
            payload.addProperty("input_audio_codec", "pcm");
            payload.addProperty("input_sample_rate", 16000);
            payload.addProperty("output_audio_codec", "pcm");
            payload.addProperty("output_sample_rate", 24000);
        }
        payload.addProperty("language", language);
        // addString drops null and empty values, so only imageTask ever sends user_input.
        addString(payload, "user_input", userInput);
        payload.add("ext_params", new JsonObject());

        JsonArray tools = new JsonArray();
        for (MultimodalFunctionTool tool : config.getTools()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", tool.getName());
            item.addProperty("description", tool.getDescription());
            // The tool's schema string is parsed into a JsonObject here; a malformed schema makes
            // Gson throw out of startTask before any message is built.
            item.add("input_schema", GSON.fromJson(tool.getParametersJsonSchema(), JsonObject.class));
            item.add("metadata", new JsonObject());
            tools.add(item);
        }
        payload.add("tools", tools);

        // The image is sent as a one-element array holding standard Base64 text, under snake_case
        // keys.
        if (jpegImage != null) {
            JsonArray images = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("mime_type", "image/jpeg");
            image.addProperty("base64",
                    Base64.getEncoder().encodeToString(jpegImage));
            images.add(image);
            payload.add("images", images);
        }
        return envelope(header("start_task", taskId), payload).toString();
    }

    /**
     * end_audio, terminate_task and end_task carry only a header and an empty payload object.
     */
    String endAudio(String taskId) {
        return envelope(header("end_audio", taskId), new JsonObject()).toString();
    }

    String terminateTask(String taskId) {
        return envelope(header("terminate_task", taskId), new JsonObject()).toString();
    }

    String endTask(String taskId) {
        return envelope(header("end_task", taskId), new JsonObject()).toString();
    }

    /**
     * Sends a tool result back. invokeId carries the call id that parseEvent exposed for the
     * matching dispatch_instruct. This message uses camelCase keys (invokeId, isError, mimeType),
     * unlike the snake_case keys in start_task.
     */
    String reportInstructResult(String taskId, MultimodalToolResult result) {
        JsonObject payload = new JsonObject();
        JsonObject metadata = new JsonObject();
        metadata.addProperty("invokeId", result.getCallId());
        payload.add("metadata", metadata);

        // The output is embedded as JSON when it parses; otherwise it goes as a JSON string.
        // isError is true only for an object whose success field is boolean false.
        JsonElement content = parseContent(result.getOutput());
        payload.addProperty("isError", isErrorContent(content));
        payload.add("content", content);
        if (result.hasJpegImage()) {
            JsonArray images = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("mimeType", "image/jpeg");
            image.addProperty("base64",
                    Base64.getEncoder().encodeToString(result.getJpegImage()));
            images.add(image);
            payload.add("images", images);
        }
        return envelope(header("report_instruct_result", taskId), payload).toString();
    }

    /**
     * Gson parse failures become IllegalArgumentException, and a null result is rejected. When the
     * header has no request_id, the response id falls back to defaultResponseId.
     */
    MultimodalEvent parseEvent(String text, String defaultResponseId) {
        final JsonObject root;
        try {
            root = GSON.fromJson(text, JsonObject.class);
        } catch (JsonParseException | IllegalStateException e) {
            throw new IllegalArgumentException("Malformed AIoT event", e);
        }
        if (root == null) {
            throw new IllegalArgumentException("AIoT event is empty");
        }
        JsonObject header = object(root, "header");
        JsonObject payload = object(root, "payload");
        String action = string(header, "action");
        String code = string(header, "code");
        String requestId = string(header, "request_id");
        String responseId = firstNonNull(requestId, defaultResponseId);
        // The kind comes from the action only on success; any other code forces ERROR, whatever
        // the action.
        MultimodalEvent.Kind kind = code == null || SUCCESS.equals(code)
                ? eventKind(action, payload) : MultimodalEvent.Kind.ERROR;
        String outputType = string(payload, "type");
        String outputText = jsonString(payload == null ? null : payload.get("result"));
        // Tool-call outputs are reclassified by their parsed result. For example, tool_call_start
        // with result {"name":"f","arguments":{}} becomes FUNCTION_ARGUMENTS_DONE. A tool_call_end
        // without name and arguments stays RESPONSE_DONE, and a bare tool_call_start stays
        // FUNCTION_ARGUMENTS_DELTA.
        if (code == null || SUCCESS.equals(code)) {
            // A tool call output that already carries name and arguments is a complete call.
            if ("text_output".equals(action)
                    && (("tool_call_start".equals(outputType))
                    || ("tool_call_end".equals(outputType)))) {
                if (hasToolCall(outputPayload(payload, outputText))) {
                    kind = MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DONE;
                } else if ("tool_call_end".equals(outputType)) {
                    kind = MultimodalEvent.Kind.RESPONSE_DONE;
                } else {
                    kind = MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DELTA;
                }
            }
        }
        // The audio format check runs even when the code is not success. A mismatch forces ERROR
        // and replaces the error code and message set below.
        String outputFormatError = audioFormatError(action, payload);
        if (outputFormatError != null) {
            kind = MultimodalEvent.Kind.ERROR;
        }
        MultimodalEvent.Builder event = new MultimodalEvent.Builder(kind, action, text)
                .eventId(requestId)
                .responseId(responseId)
                .errorCode(outputFormatError == null ? code : "UNSUPPORTED_AUDIO_FORMAT")
                .errorMessage(outputFormatError == null ? string(header, "err_msg") : outputFormatError);
        // Only partial ASR text carries the stash field. Tool-call outputs take their call id,
        // name and arguments from the parsed result, and every other type just carries the result
        // as text.
        if ("text_output".equals(action)) {
            String type = string(payload, "type");
            String content = jsonString(payload == null ? null : payload.get("result"));
            if ("asr_partial_text".equals(type)) {
                event.text(content).stash(string(payload, "stash"));
            } else if ("asr_final_text".equals(type)) {
                event.text(content);
            } else if ("tool_call_start".equals(type) || "tool_call_end".equals(type)) {
                applyToolCall(event, payload, content);
            } else {
                event.text(content);
            }
        } else if ("dispatch_instruct".equals(action)) {
            JsonObject metadata = object(payload, "metadata");
            event.functionName(string(payload, "name"))
                    .callId(firstNonNull(string(metadata, "invokeId"),
                            string(header, "request_id")))
                    .arguments(jsonString(payload.get("arguments")));
        }
        // This covers an error action that arrived with no code, such as one ending in "error". It
        // uses err_msg when present and a generic message otherwise.
        if (kind == MultimodalEvent.Kind.ERROR && code == null && outputFormatError == null) {
            event.errorMessage(firstNonNull(string(header, "err_msg"),
                    "AIoT protocol error"));
        }
        return event.build();
    }

    /**
     * Returns null for every action except audio_response_start. A missing sample_rate or channels
     * reads as -1 and so fails the check. For example, pcm at 16000 Hz with 1 channel yields a
     * message naming codec=pcm, sampleRate=16000, channels=1.
     */
    private static String audioFormatError(String action, JsonObject payload) {
        if (!"audio_response_start".equals(action) || payload == null) {
            return null;
        }
        String codec = string(payload, "audio_codec");
        int sampleRate = integer(payload, "sample_rate", -1);
        int channels = integer(payload, "channels", -1);
        if ("pcm".equals(codec) && sampleRate == 24000 && channels == 1) {
            return null;
        }
        return "Unsupported AIoT output audio format: codec=" + codec
                + ", sampleRate=" + sampleRate + ", channels=" + channels;
    }

    /**
     * Binary audio frames have no JSON, so the raw text is null and the action is the fixed label
     * audio.binary.
     */
    MultimodalEvent audioEvent(byte[] audio, String responseId) {
        return new MultimodalEvent.Builder(
                MultimodalEvent.Kind.OUTPUT_AUDIO_DELTA,
                "audio.binary",
                null)
                .responseId(responseId)
                .audio(audio)
                .build();
    }

    /**
     * Maps an action, and for text_output also the payload type, to an event kind. Unlisted
     * actions are ERROR when they end in "error" and UNKNOWN otherwise.
     */
    private static MultimodalEvent.Kind eventKind(String action, JsonObject payload) {
        if (action == null) return MultimodalEvent.Kind.UNKNOWN;
        switch (action) {
            case "task_started":
                return MultimodalEvent.Kind.SESSION_UPDATED;
            case "vad_start":
                return MultimodalEvent.Kind.INPUT_SPEECH_STARTED;
            case "vad_end":
                return MultimodalEvent.Kind.INPUT_SPEECH_STOPPED;
            case "text_output": {
                String type = string(payload, "type");
                if ("asr_partial_text".equals(type)) {
                    return MultimodalEvent.Kind.INPUT_TRANSCRIPT_DELTA;
                }
                if ("asr_final_text".equals(type)) {
                    return MultimodalEvent.Kind.INPUT_TRANSCRIPT_DONE;
                }
                if ("agent_response_chunk".equals(type)) {
                    return MultimodalEvent.Kind.OUTPUT_TEXT_DELTA;
                }
                if ("agent_response_text".equals(type)) {
                    return MultimodalEvent.Kind.OUTPUT_TEXT_DONE;
                }
                if ("tool_call_start".equals(type)) {
                    return MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DELTA;
                }
                if ("tool_call_end".equals(type)) {
                    return MultimodalEvent.Kind.RESPONSE_DONE;
                }
                return MultimodalEvent.Kind.UNKNOWN;
            }
            case "audio_response_start":
                return MultimodalEvent.Kind.RESPONSE_CREATED;
            case "audio_response_end":
                return MultimodalEvent.Kind.OUTPUT_AUDIO_DONE;
            case "dispatch_instruct":
                return MultimodalEvent.Kind.FUNCTION_ARGUMENTS_DONE;
            case "task_ended":
            case "task_terminated":
                return MultimodalEvent.Kind.RESPONSE_DONE;
            default:
                return action.endsWith("error") || "error".equals(action)
                        ? MultimodalEvent.Kind.ERROR : MultimodalEvent.Kind.UNKNOWN;
        }
    }

    /**
     * request_id is "req_" followed by the 32 hex digits of a random UUID with its dashes removed.
     */
    private static JsonObject header(String action, String taskId) {
        JsonObject header = new JsonObject();
        header.addProperty("action", action);
        header.addProperty("task_id", taskId);
        header.addProperty("request_id", "req_" + UUID.randomUUID().toString().replace("-", ""));
        return header;
    }

    /**
     * A null payload becomes an empty object, so every message carries both header and payload.
     */
    private static JsonObject envelope(JsonObject header, JsonObject payload) {
        JsonObject root = new JsonObject();
        root.add("header", header);
        root.add("payload", payload == null ? new JsonObject() : payload);
        return root;

    }

    /**
     * A null parse or a JSON null both become JsonNull.INSTANCE, and text that fails to parse is
     * kept as a JSON string primitive.
     */
    private static JsonElement parseContent(String text) {
        try {
            JsonElement parsed = GSON.fromJson(text, JsonElement.class);
            return parsed == null || parsed.isJsonNull()
                    ? JsonNull.INSTANCE : parsed;
        } catch (JsonParseException e) {
            return new JsonPrimitive(text);
        }
    }

    /**
     * Only a boolean false counts as an error; {"success":"false"} as a string, or a missing
     * success field, does not.
     */
    private static boolean isErrorContent(JsonElement content) {
        if (content == null || !content.isJsonObject()) {
            return false;
        }
        JsonElement success = content.getAsJsonObject().get("success");
        return success != null && success.isJsonPrimitive()
                && success.getAsJsonPrimitive().isBoolean()
                && !success.getAsBoolean();
    }

    /**
     * String primitives are unwrapped and any other element is serialized. A number 5 gives "5",
     * and an object gives its JSON text.
     */
    private static String jsonString(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                ? element.getAsString() : element.toString();
    }

    /**
     * Looks for the call id under call_id, then invokeId, then metadata.invokeId, and for the name
     * under name, then function_name. Only fields that were found are set on the builder.
     */
    private static void applyToolCall(MultimodalEvent.Builder event,
                                      JsonObject payload, String output) {
        JsonObject source = outputPayload(payload, output);
        JsonObject metadata = object(source, "metadata");
        String callId = firstNonNull(string(source, "call_id"), firstNonNull(
                string(source, "invokeId"), string(metadata, "invokeId")));
        String name = firstNonNull(string(source, "name"),
                string(source, "function_name"));
        String arguments = jsonString(source.get("arguments"));
        if (callId != null) event.callId(callId);
        if (name != null) event.functionName(name);
        if (arguments != null) event.arguments(arguments);
    }

    /**
     * A result string that parses to a JSON object replaces the payload as the source. A parse
     * failure is only logged at debug level, and a result that is not an object leaves the payload
     * in use.
     */
    private static JsonObject outputPayload(JsonObject payload, String output) {
        if (output != null) {
            try {
                JsonElement parsed = GSON.fromJson(output, JsonElement.class);
                if (parsed != null && parsed.isJsonObject()) {
                    payload = parsed.getAsJsonObject();
                }
            } catch (JsonParseException e) {
                LogUtil.debug(TAG, "JsonParseException " + e.getMessage());
            }
        }
        return payload == null ? new JsonObject() : payload;
    }

    /**
     * Needs a name or function_name plus an arguments key. The key counts even when its value is
     * JSON null, because has only checks that the key is present.
     */
    private static boolean hasToolCall(JsonObject source) {
        return firstNonNull(string(source, "name"), string(source, "function_name")) != null
                && source.has("arguments");
    }

    private static void addString(JsonObject target, String name, String value) {
        if (value != null && !value.isEmpty()) {
            target.addProperty(name, value);
        }
    }

    private static JsonObject object(JsonObject root, String name) {
        if (root == null) return null;
        JsonElement value = root.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /**
     * A missing key or JSON null gives null. A numeric primitive comes back as its text, so a
     * numeric code 20000001 still matches SUCCESS.
     */
    private static String string(JsonObject object, String name) {
        if (object == null || name == null) return null;
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Returns the fallback when the object or the key is missing, or the value is JSON null.
     */
    private static int integer(JsonObject object, String name, int fallback) {
        if (object == null) return fallback;
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    private static String firstNonNull(String first, String second) {
        return first != null ? first : second;
    }
}
