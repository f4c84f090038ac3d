package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the earphone app's account server (com.tellerix.audio.api.WookApi: verify codes,
 * register, login, reset and edit password, edit e-mail/phone, user info, product manuals, product
 * firmware info, the white-noise, DIY-track, category and sleep-audio catalogues, and the
 * privacy-policy and user-agreement pages). Sign-in is not
 * rebuilt: accounts live in memory for the run (Accounts), and a "sent" verify code is kept
 * (sentCode) instead of being mailed. The catalogues are kept in the tables below; their media,
 * manual and firmware addresses point at the files that MediaServer computes on this server.
 */
public final class WookAccountServer {

    private static final Accounts accounts = new Accounts();

    /** Categories of the DIY tracks: id, name. */
    private static final String[][] CATEGORIES = {{"1", "Life"}, {"2", "Rain"}, {"3", "Nature"}, {"4", "Meditation"}};
    /** Tracks: id, name, type ("1" white noise, "0" DIY track), category id. */
    private static final String[][] TRACKS = {
            {"101", "Rain on the roof", "1", ""}, {"102", "Ocean waves", "1", ""}, {"103", "Brown noise", "1", ""},
            {"201", "Cafe", "0", "1"}, {"202", "Light rain", "0", "2"}, {"203", "Thunder", "0", "2"},
            {"204", "Forest birds", "0", "3"}, {"205", "Stream", "0", "3"}, {"206", "Singing bowl", "0", "4"}};
    /** Sleep audio for the earbuds: id, name, tone id on the earbuds. */
    private static final String[][] SLEEP_AUDIO = {{"301", "Brown noise", "7"}, {"302", "Green noise", "8"}, {"303", "Soft rain", "1"}};
    /** The policy pages (agreement/NAME) and their titles. */
    private static final Map<String, String> POLICY_PAGES = Map.of("privacy", "Privacy Policy", "user", "User Agreement");
    /** The newest firmware that the server offers for every product, and its notes. */
    private static final String FIRMWARE_VERSION = "1.0.1", FIRMWARE_NOTES = "Steadier connection; longer battery life.";

    private WookAccountServer() {
    }

    /** The last verify code sent to userName, as its owner would read it from the mail or SMS. */
    public static String sentCode(String userName) {
        return accounts.sentCode(userName);
    }

    static void register(LoopbackServer server, String prefix) {
        server.on(prefix + "account/sendVerify", r -> accounts.sendCode(r.form().get("userName")));
        server.on(prefix + "account/register", r -> {
            Map<String, String> f = r.form();
            return accounts.register(f.get("areaCode"), f.get("userName"), f.get("vcode"), f.get("password"));
        });
        server.on(prefix + "account/login", r -> accounts.login(r.form().get("userName"), r.form().get("password"), null));
        server.on(prefix + "account/resetPassword", r -> {
            Map<String, String> f = r.form();
            return accounts.resetPassword(f.get("userName"), f.get("vcode"), f.get("password"), f.get("rePassword"));
        });
        server.on(prefix + "account/editPassword", r ->
                accounts.editPassword(accounts.byToken(r), r.form().get("oldPassword"), r.form().get("newPassword")));
        server.on(prefix + "account/editEmail", r ->
                accounts.editName(accounts.byToken(r), r.form().get("userName"), r.form().get("vcode")));
        server.on(prefix + "user/info", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account == null || !account.uid.equals(r.query.get("uid"))) return Accounts.reply(7, "not signed in", null);
            JsonObject data = new JsonObject();
            data.add("userInfo", Accounts.userInfo(account));
            return Accounts.reply(0, "ok", data);
        });
        server.on(prefix + "product/specification", r -> {
            JsonArray manuals = new JsonArray();
            manuals.add("http://" + server.hostAndPort() + "/manuals/" + r.query.get("productId") + "_" + r.query.get("lang") + ".html");
            return Accounts.reply(0, "ok", manuals);
        });
        server.onFiles(prefix + "agreement/", name -> POLICY_PAGES.containsKey(name)
                ? ("<html><body><h1>" + POLICY_PAGES.get(name) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8) : null);
        String media = "http://" + server.hostAndPort() + "/media/";
        server.on(prefix + "product/info", r -> {
            String productId = r.query.get("productId");
            if (productId == null || !productId.matches("\\d+")) return Accounts.reply(1, "no such product", null);
            JsonObject file = new JsonObject();
            file.addProperty("url", "http://" + server.hostAndPort() + "/firmware/" + productId + "_" + FIRMWARE_VERSION + ".bin");
            JsonArray files = new JsonArray();
            files.add(file);
            JsonObject info = new JsonObject();
            info.addProperty("firmwareVersion", FIRMWARE_VERSION);
            info.addProperty("firmwareUpdateDesc", FIRMWARE_NOTES);
            info.add("firmwareList", files);
            return Accounts.reply(0, "ok", info);
        });
        server.on(prefix + "music/cate", r -> {
            JsonArray list = new JsonArray();
            for (String[] c : CATEGORIES) {
                JsonObject cate = new JsonObject();
                cate.addProperty("id", c[0]);
                cate.addProperty("name", c[1]);
                list.add(cate);
            }
            return Accounts.reply(0, "ok", list);
        });
        server.on(prefix + "music/list", r -> {
            JsonArray list = new JsonArray();
            for (String[] t : TRACKS) {
                if (!t[2].equals(r.query.get("type"))) continue;
                JsonObject track = new JsonObject();
                track.addProperty("id", t[0]);
                track.addProperty("name", t[1]);
                track.addProperty("cateId", t[3]);
                track.addProperty("image", media + t[0] + ".png");
                track.addProperty("icon", media + t[0] + "_icon.png");
                track.addProperty("iconSelect", media + t[0] + "_icon_select.png");
                track.addProperty("filePath", media + t[0] + ".wav");
                list.add(track);
            }
            return Accounts.reply(0, "ok", list);
        });
        server.on(prefix + "music/device", r -> {
            JsonArray list = new JsonArray();
            for (String[] a : SLEEP_AUDIO) {
                JsonObject audio = new JsonObject();
                audio.addProperty("id", a[0]);
                audio.addProperty("name", a[1]);
                audio.addProperty("toneId", Integer.parseInt(a[2]));
                audio.addProperty("image", media + a[0] + ".png");
                audio.addProperty("filePath", media + a[0] + ".wav");
                list.add(audio);
            }
            return Accounts.reply(0, "ok", list);
        });
    }
}
