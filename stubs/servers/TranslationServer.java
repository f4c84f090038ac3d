package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for the cloud text-translation services: iFlytek ITS (com.selviro.ai.api.IflyMTApi,
 * POST /v2/its, text in Base64) and Microsoft Translator (AzureTransApi, POST /translate). No
 * translation engine is rebuilt: the "translation" is the source text tagged with the target
 * language, "[to] text", so a job can see what was asked and that the answer came back.
 */
final class TranslationServer {

    private TranslationServer() {
    }

    static String translate(String text, String to) {
        return "[" + to + "] " + text;
    }

    static void register(LoopbackServer server) {
        server.on("/v2/its", r -> {
            JsonObject request = JsonParser.parseString(r.text()).getAsJsonObject();
            String to = request.getAsJsonObject("business").get("to").getAsString();
            String src = new String(Base64.getDecoder().decode(
                    request.getAsJsonObject("data").get("text").getAsString()), StandardCharsets.UTF_8);
            JsonObject trans = new JsonObject();
            trans.addProperty("src", src);
            trans.addProperty("dst", translate(src, to));
            JsonObject result = new JsonObject();
            result.add("trans_result", trans);
            JsonObject data = new JsonObject();
            data.add("result", result);
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("message", "success");
            body.add("data", data);
            return body.toString();
        });
        server.on("/translate", r -> {
            String to = r.query.get("to");
            JsonArray replies = new JsonArray();
            for (JsonElement item : JsonParser.parseString(r.text()).getAsJsonArray()) {
                JsonObject translation = new JsonObject();
                translation.addProperty("text", translate(item.getAsJsonObject().get("Text").getAsString(), to));
                translation.addProperty("to", to);
                JsonArray translations = new JsonArray();
                translations.add(translation);
                JsonObject reply = new JsonObject();
                reply.add("translations", translations);
                replies.add(reply);
            }
            return replies.toString();
        });
    }
}
