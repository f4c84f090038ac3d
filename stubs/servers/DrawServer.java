/*
 * Create reads payload.input.text as Base64 of UTF-8 text and keeps the decoded prompt under a new
 * task id of the form drawN. Query answers any kept task with one 64×64 PNG whose colour is the
 * low 24 bits of the prompt's hashCode, wrapped as Base64 JSON in payload.output.text. Cancel
 * drops the task and gives code 10404 when the id is unknown.
 */
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stands in for iFlytek's image-drawing API (com.selviro.ai.api.IflyAIDrawApi: create, query,
 * cancel under /v1/private/sd8921f64). No image model is rebuilt: a task is done at once (status 4)
 * and its image is a small PNG of one solid colour taken from the prompt's hash.
 */
final class DrawServer {

    private static final String PATH = "/v1/private/sd8921f64/";
    private static final Map<String, String> prompts = new ConcurrentHashMap<>();
    private static final AtomicInteger tasks = new AtomicInteger();

    private DrawServer() {
    }

    static void register(LoopbackServer server) {
        server.on(PATH + "create", r -> {
            String prompt = JsonParser.parseString(r.text()).getAsJsonObject().getAsJsonObject("payload")
                    .getAsJsonObject("input").get("text").getAsString();
            String taskId = "draw" + tasks.incrementAndGet();
            prompts.put(taskId, new String(Base64.getDecoder().decode(prompt), StandardCharsets.UTF_8));
            JsonObject header = header(0, "success");
            header.addProperty("task_id", taskId);
            return body(header, null);
        });
        server.on(PATH + "query", r -> {
            String taskId = taskId(r);
            String prompt = prompts.get(taskId);
            if (prompt == null) return body(header(10404, "no such task"), null);
            JsonObject header = header(0, "success");
            header.addProperty("task_id", taskId);
            header.addProperty("task_status", "4");
            JsonArray images = new JsonArray();
            images.add(Base64.getEncoder().encodeToString(png(prompt.hashCode())));
            JsonObject result = new JsonObject();
            result.add("images", images);
            JsonObject output = new JsonObject();
            output.addProperty("text", Base64.getEncoder().encodeToString(result.toString().getBytes(StandardCharsets.UTF_8)));
            JsonObject payload = new JsonObject();
            payload.add("output", output);
            return body(header, payload);
        });
        server.on(PATH + "cancel", r -> body(header(prompts.remove(taskId(r)) == null ? 10404 : 0, "cancelled"), null));
    }

    private static String taskId(LoopbackServer.Request r) {
        return JsonParser.parseString(r.text()).getAsJsonObject().getAsJsonObject("header").get("task_id").getAsString();
    }

    private static byte[] png(int rgb) throws java.io.IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject header(int code, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("message", message);
        return header;
    }

    private static String body(JsonObject header, JsonObject payload) {
        JsonObject body = new JsonObject();
        body.add("header", header);
        if (payload != null) body.add("payload", payload);
        return body.toString();
    }
}
