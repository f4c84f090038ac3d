package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the AI library's account server (com.selviro.ai.api.OriginalSoundApi: IP region,
 * text review, verify codes, register, login, reset/edit password, edit profile and account, user
 * info, logout and log-off, avatar and feedback uploads, feedback and the account's feedback list).
 * Sign-in is not rebuilt: accounts live in memory for the run (Accounts), and a "sent" verify code
 * is kept (sentCode). Paid plans are not sold here: no charges are listed and no trial is granted.
 */
public final class AiAccountServer {

    private static final Accounts accounts = new Accounts();
    private static final AtomicInteger uploads = new AtomicInteger();
    /** The feedback each signed-in account sent: the form fields of each. */
    private static final Map<Accounts.Account, JsonArray> feedback = new ConcurrentHashMap<>();
    private static final String HOME = "/index.php/home/";

    private AiAccountServer() {
    }

    /** The last verify code sent to userName, as its owner would read it from the mail or SMS. */
    public static String sentCode(String userName) {
        return accounts.sentCode(userName);
    }

    static void register(LoopbackServer server) {
        // The caller's region: loopback has no country, so it follows the language the app sends.
        server.on(HOME + "UserIp/getUserIpAddress", r -> {
            JsonObject data = new JsonObject();
            String country = Locale.getDefault().getCountry();
            data.addProperty("countryCode", "zh".equals(r.headers.get("lang")) ? "CN" : country.isEmpty() ? "US" : country);
            return Accounts.reply(0, "ok", data);
        });
        server.on(HOME + "test/TextReview", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("isThrough", !String.valueOf(r.form().get("text")).trim().isEmpty());
            return Accounts.reply(0, "ok", data);
        });
        server.on(HOME + "account/sendVerify", r -> accounts.sendCode(r.form().get("userName")));
        server.on(HOME + "account/register", r -> {
            Map<String, String> f = r.form();
            return accounts.register(f.get("areaCode"), f.get("userName"), f.get("vcode"), f.get("password"));
        });
        server.on(HOME + "account/login", r -> {
            Map<String, String> f = r.form();
            return accounts.login(f.get("userName"), f.get("password"), f.get("vcode"));
        });
        server.on(HOME + "account/thirdLogin", r -> Accounts.reply(8, "third-party sign-in is not available", null));
        server.on(HOME + "account/forgetPwd", r -> {
            Map<String, String> f = r.form();
            return accounts.resetPassword(f.get("userName"), f.get("vcode"), f.get("password"), f.get("surePassword"));
        });
        server.on(HOME + "user/editPassword", r ->
                accounts.editPassword(accounts.byToken(r), r.form().get("oldPassword"), r.form().get("newPassword")));
        server.on(HOME + "user/editAccount", r ->
                accounts.editName(accounts.byToken(r), r.form().get("userName"), r.form().get("vcode")));
        server.on(HOME + "user/editUserinfo", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account == null) return Accounts.reply(7, "not signed in", null);
            Map<String, String> f = r.form();
            if (f.containsKey("iconUrl")) account.iconUrl = f.get("iconUrl");
            if (f.containsKey("nickName")) account.nickName = f.get("nickName");
            if (f.containsKey("sex")) account.sex = f.get("sex");
            if (f.containsKey("birth")) account.birth = f.get("birth");
            if (f.containsKey("location")) account.location = f.get("location");
            return Accounts.reply(0, "ok", Accounts.userInfo(account));
        });
        server.on(HOME + "user/getOtherinfo", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account == null) return Accounts.reply(7, "not signed in", null);
            JsonObject data = new JsonObject();
            data.add("userInfo", Accounts.userInfo(account));
            return Accounts.reply(0, "ok", data);
        });
        server.on(HOME + "user/logout", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account != null) account.token = null;
            return Accounts.reply(0, "ok", new JsonObject());
        });
        server.on(HOME + "user/logoff", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account == null) return Accounts.reply(7, "not signed in", null);
            accounts.byName.remove(account.userName);
            return Accounts.reply(0, "ok", new JsonObject());
        });
        server.on(HOME + "system/picUpload", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("path", upload(server, r));
            return Accounts.reply(0, "ok", data);
        });
        server.on(HOME + "feedback/fileUpload", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", upload(server, r));
            return Accounts.reply(0, "ok", data);
        });
        server.on(HOME + "feedback/feedback", r -> {
            Map<String, String> f = r.form();
            if (String.valueOf(f.get("content")).trim().isEmpty()) return Accounts.reply(9, "content is empty", null);
            Accounts.Account account = accounts.byToken(r);
            JsonObject sent = new JsonObject();
            f.forEach(sent::addProperty);
            if (account != null) feedback.computeIfAbsent(account, a -> new JsonArray()).add(sent);
            return Accounts.reply(0, "ok", new JsonObject());
        });
        server.on(HOME + "system/myFeedbackList", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account == null) return Accounts.reply(7, "not signed in", null);
            return Accounts.reply(0, "ok", feedback.getOrDefault(account, new JsonArray()));
        });
        server.on(HOME + "order/getChargeList", r -> Accounts.reply(0, "ok", new JsonArray()));
        server.on(HOME + "order/getChargePayDataV2", r -> Accounts.reply(10, "payment is not available", null));
        server.on(HOME + "trial/isUserEligibleForTrial", r -> Accounts.reply(11, "no trial", null));
        server.on(HOME + "trial/userTrialActivationV2", r -> Accounts.reply(11, "no trial", null));
        server.on(HOME + "system/getDeviceList", r -> Accounts.reply(0, "ok", new JsonArray()));
    }

    /** Keeps nothing but the size: answers where the upload would be found. */
    private static String upload(LoopbackServer server, LoopbackServer.Request r) {
        return "http://" + server.hostAndPort() + "/uploads/" + uploads.incrementAndGet() + "_" + r.body.length;
    }
}
