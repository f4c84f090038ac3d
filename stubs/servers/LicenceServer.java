package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stands in for the licence server (com.selviro.ai.api.CommonApi / CommonService, used by
 * AuthManager: enroll, extend, deviceState). It always refuses: every call answers the "licence
 * invalid" code (101) with no licences, whatever is sent.
 */
final class LicenceServer {

    private LicenceServer() {
    }

    static void register(LoopbackServer server) {
        for (String call : new String[]{"enroll", "extend", "deviceState"}) {
            server.on("/web.php/tranplugV3/" + call, r -> {
                JsonObject data = new JsonObject();
                data.add("licenses", new JsonArray());
                return Accounts.reply(101, "licence refused", data);
            });
        }
    }
}
